// Stand-in for vivo push IPushActionListener (com.vivo.push): result state of a push action (0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
