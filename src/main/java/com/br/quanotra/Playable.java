/*
 * Single-action contract; AnimationAction implements it and chains a following Playable.
 */
package com.br.quanotra;

public interface Playable {
	public void play();
}
