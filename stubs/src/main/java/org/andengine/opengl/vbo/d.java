// Stand-in for AndEngine's VertexBufferObjectManager (AndEngine is an engine and is not served): nothing is drawn, so it
// holds no buffers.
package org.andengine.opengl.vbo;

public class d {
}
