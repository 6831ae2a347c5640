/*
 * Stand-in for libadchenzp, the native cipher behind com.selvodor.sdk.util.JniUtil (the original library cannot be had).
 * Built with gcc on the build machine (pom.xml) and found through java.library.path.
 * jniEncrypt(data, key, iv): ChaCha20 (RFC 8439) over data, with the key string's bytes repeated to 32 bytes, the first
 * 12 bytes of iv as nonce and block counter 1; answers the Base64 text. jniDecrypt(text, key, iv) reverses it.
 * The stand-in ad server (stubs/server/java/standin/RaltedexAdHandler.java) does the same with the JDK's ChaCha20.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

#define ROTL(v, n) (((v) << (n)) | ((v) >> (32 - (n))))
#define QR(a, b, c, d) \
    (a += b, d ^= a, d = ROTL(d, 16), c += d, b ^= c, b = ROTL(b, 12), \
     a += b, d ^= a, d = ROTL(d, 8), c += d, b ^= c, b = ROTL(b, 7))

static uint32_t le32(const uint8_t *p) {
    return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24;
}

static void chacha20(const uint8_t key[32], const uint8_t nonce[12], uint8_t *data, size_t len) {
    uint32_t state[16] = {0x61707865, 0x3320646e, 0x79622d32, 0x6b206574};
    for (int i = 0; i < 8; i++) state[4 + i] = le32(key + 4 * i);
    state[12] = 1;
    for (int i = 0; i < 3; i++) state[13 + i] = le32(nonce + 4 * i);
    for (size_t off = 0; off < len; off += 64, state[12]++) {
        uint32_t x[16];
        memcpy(x, state, sizeof x);
        for (int i = 0; i < 10; i++) {
            QR(x[0], x[4], x[8], x[12]); QR(x[1], x[5], x[9], x[13]); QR(x[2], x[6], x[10], x[14]); QR(x[3], x[7], x[11], x[15]);
            QR(x[0], x[5], x[10], x[15]); QR(x[1], x[6], x[11], x[12]); QR(x[2], x[7], x[8], x[13]); QR(x[3], x[4], x[9], x[14]);
        }
        for (size_t i = 0; i < 64 && off + i < len; i++) {
            data[off + i] ^= (uint8_t) ((x[i / 4] + state[i / 4]) >> (8 * (i % 4)));
        }
    }
}

static void keys(JNIEnv *env, jstring key, jstring iv, uint8_t k[32], uint8_t nonce[12]) {
    const char *text = (*env)->GetStringUTFChars(env, key, NULL);
    size_t len = strlen(text);
    for (int i = 0; i < 32; i++) k[i] = len ? (uint8_t) text[i % len] : 0;
    (*env)->ReleaseStringUTFChars(env, key, text);
    text = (*env)->GetStringUTFChars(env, iv, NULL);
    len = strlen(text);
    memset(nonce, 0, 12);
    memcpy(nonce, text, len < 12 ? len : 12);
    (*env)->ReleaseStringUTFChars(env, iv, text);
}

JNIEXPORT jstring JNICALL Java_com_selvodor_sdk_util_JniUtil_jniEncrypt(JNIEnv *env, jclass cls, jbyteArray buffer,
                                                                          jstring key, jstring iv) {
    uint8_t k[32], nonce[12];
    size_t len = (size_t) (*env)->GetArrayLength(env, buffer), j = 0;
    uint8_t *data = malloc(len + 1);
    char *out = malloc(4 * ((len + 2) / 3) + 1);
    (*env)->GetByteArrayRegion(env, buffer, 0, (jsize) len, (jbyte *) data);
    keys(env, key, iv, k, nonce);
    chacha20(k, nonce, data, len);
    for (size_t i = 0; i < len; i += 3) {
        uint32_t v = (uint32_t) data[i] << 16 | (i + 1 < len ? data[i + 1] << 8 : 0) | (i + 2 < len ? data[i + 2] : 0);
        out[j++] = B64[v >> 18 & 63];
        out[j++] = B64[v >> 12 & 63];
        out[j++] = i + 1 < len ? B64[v >> 6 & 63] : '=';
        out[j++] = i + 2 < len ? B64[v & 63] : '=';
    }
    out[j] = 0;
    jstring text = (*env)->NewStringUTF(env, out);
    free(data);
    free(out);
    return text;
}

JNIEXPORT jbyteArray JNICALL Java_com_selvodor_sdk_util_JniUtil_jniDecrypt(JNIEnv *env, jclass cls, jstring buffer,
                                                                             jstring key, jstring iv) {
    uint8_t k[32], nonce[12];
    const char *text = (*env)->GetStringUTFChars(env, buffer, NULL);
    uint8_t *data = malloc(strlen(text) + 1);
    size_t len = 0;
    uint32_t acc = 0;
    int bits = 0;
    for (const char *p = text; *p && *p != '='; p++) {
        const char *digit = strchr(B64, *p);
        if (digit == NULL) continue;
        acc = acc << 6 | (uint32_t) (digit - B64);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            data[len++] = (uint8_t) (acc >> bits);
        }
    }
    (*env)->ReleaseStringUTFChars(env, buffer, text);
    keys(env, key, iv, k, nonce);
    chacha20(k, nonce, data, len);
    jbyteArray plain = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, plain, 0, (jsize) len, (jbyte *) data);
    free(data);
    return plain;
}
