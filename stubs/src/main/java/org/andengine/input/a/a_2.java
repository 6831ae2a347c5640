// Stand-in for AndEngine's TouchEvent (AndEngine is an engine and is not served): the draw-less engine delivers none.
package org.andengine.input.a;

public class a_2 {
}
