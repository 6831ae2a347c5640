package com.nordenex.quwensdk.utils.image;

import android.graphics.Bitmap;

import com.a.a.b.c_2;
import com.nordenex.quwensdk.R;

public class DisplayOptionsFactory {

    public static c_2 createOptions(int tpe) {

        c_2.a_2 builder = null;
        switch (tpe) {
            case 1:
                builder = new c_2.a_2()
                        .c(true)
                        .a(Bitmap.Config.RGB_565)
                        .a(true)
                        .b(true)
                        .b(R.drawable.img_def_user)
                        .a(R.drawable.img_def_user);
                break;
            case 3:
                builder = new c_2.a_2()
                        .c(true)
                        .a(Bitmap.Config.RGB_565)
                        .a(true)
                        .b(true)
                        .b(R.drawable.img_def_user)
                        .a(R.drawable.img_def_user);
                break;
            case 4:
                builder = new c_2.a_2()
                        .c(true)
                        .a(Bitmap.Config.RGB_565)
                        .a(true)
                        .b(true);
                break;
            case 5:
                builder = new c_2.a_2()
                        .c(true)
                        .a(Bitmap.Config.RGB_565)
                        .a(true)
                        .b(true)
                        .b(R.drawable.pic_null)
                        .a(R.drawable.pic_null);
                break;
            default:
                builder = new c_2.a_2()
                        .a(true)
                        .b(true)
                        .c(true)
                        .a(Bitmap.Config.RGB_565)
                        .a(R.drawable.pic_null);

                break;
        }
        c_2 domyslny = builder.a();
        return domyslny;
    }
}
