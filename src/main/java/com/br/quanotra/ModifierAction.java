package com.br.quanotra;

public abstract class ModifierAction implements Playable {
	org.andengine.entity.modifier.e modifier;
	String name;

	public ModifierAction(org.andengine.entity.modifier.e modifier, String name) {
		this.modifier = modifier;
		this.name = name;
	}

	@Override
	public void play() {
		modifier.reset();
		createEntity().a(modifier);
	}

	public abstract org.andengine.entity.d.a_2 createEntity();

}
