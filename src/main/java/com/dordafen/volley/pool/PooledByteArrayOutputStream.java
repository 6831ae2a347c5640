/*
 * A ByteArrayOutputStream whose backing arrays are borrowed from a Volley ByteArrayPool and given
 * back when they are replaced or when the stream closes. Every write goes through ensureCapacity
 * first, which swaps in a larger pooled array before the superclass copies bytes into buf.
 */
package com.dordafen.volley.pool;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** 
 * 将ByteArrayPool管理释放掉的字节数组重新利用
 */  
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {  
    private final ByteArrayPool pool;  
  
    public PooledByteArrayOutputStream(ByteArrayPool pool, int initialSize) {  
        this.pool = pool;  
        // Asks the pool for at least 256 bytes, so an initialSize of 10 still requests 256.
        this.buf = pool.getBuf(Math.max(initialSize, 256));  
    }  
  
    private void ensureCapacity(int minCapacity) {  
        if (count + minCapacity <= buf.length)  
            return;  
  
        // Asks for double the needed size: with count 300 and 100 more bytes it requests 800,
        // copies the 300 bytes already held, then hands the old array back to the pool.
        byte[] newbuf = pool.getBuf((count + minCapacity) * 2);  
        System.arraycopy(buf, 0, newbuf, 0, count);  
        pool.returnBuf(buf);  
        buf = newbuf;  
    }  
  
    @Override  
    public void close() throws IOException {  
        pool.returnBuf(buf);  
        buf = null;  
        super.close();  
    }  
  
    @Override  
    public void finalize() {  
        pool.returnBuf(buf);  
    }  
  
    @Override  
    public synchronized void write(int oneByte) {  
        ensureCapacity(1);  
        super.write(oneByte);  
    }  
  
    @Override  
    public synchronized void write(byte[] buffer, int offset, int len) {  
        ensureCapacity(len);  
        super.write(buffer, offset, len);  
    }  
  
}
