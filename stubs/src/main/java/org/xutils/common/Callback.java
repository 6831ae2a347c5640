// Stand-in for xUtils3's org.xutils.common.Callback under the obfuscated names the files use: c is CommonCallback,
// b_2 is Cancelable (a() cancels).
package org.xutils.common;

public interface Callback {

    interface c {
        void onSuccess(Object result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    interface b_2 {
        void a();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
