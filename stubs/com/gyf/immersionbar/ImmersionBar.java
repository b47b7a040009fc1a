// Stand-in for gyf ImmersionBar (its served build lacks the members the code calls): keeps the
// status-bar settings of a screen; applying them is a no-op here.
package com.gyf.immersionbar;

import android.app.Activity;
import android.view.View;

public class ImmersionBar {
    private View view1;
    private View view2;
    private boolean flag1;
    private boolean flag2;
    private boolean flag3;
    private int value;

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public ImmersionBar 簤軪嬙懴(View view) {
        view1 = view;
        return this;
    }

    public ImmersionBar 栕玏壐厦邌该瞋忍垨(View view) {
        view2 = view;
        return this;
    }

    public ImmersionBar 蟘垸罡牚霦嵕蚾喂鳄选(boolean flag) {
        flag1 = flag;
        return this;
    }

    public ImmersionBar 砵訮鎚蔮(boolean flag) {
        flag2 = flag;
        return this;
    }

    public ImmersionBar 髟掐(boolean flag) {
        flag3 = flag;
        return this;
    }

    public ImmersionBar 罹琞摪灑釶怷絥襰灏蓟瑱(int value) {
        this.value = value;
        return this;
    }

    // Ends the chain (the name some screens use); same as init().
    public void 鷼蕩() {
        init();
    }

    public void init() {
    }
}
