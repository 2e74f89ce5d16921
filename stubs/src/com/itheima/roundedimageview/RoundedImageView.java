// Stand-in for the com.itheima copy of RoundedImageView, which no registry serves: the same view
// as makeramen's RoundedImageView (served), under this package's name.
package com.itheima.roundedimageview;

import android.content.Context;

public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {
    public RoundedImageView(Context context) {
        super(context);
    }
}
