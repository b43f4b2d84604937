// SKELETON: to be written
package top.zibin.luban;

import android.content.Context;

import java.io.File;

public class Luban {
    public static final int THIRD_GEAR = 3;

    public static Luban get(Context context) {
        return new Luban();
    }

    public Luban load(File file) {
        return this;
    }

    public Luban putGear(int gear) {
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        return this;
    }

    public void launch() {
    }
}
