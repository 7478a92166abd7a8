// Stand-in for XPopup (com.lxj.xpopup): a centred list of strings (optional icons and title); rows come from
// bindItemLayout's layout (ids tv_text / iv_image) or are built in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends CenterPopupView {
    private final CharSequence title;
    private final String[] data;
    private final int[] iconIds;
    private final OnSelectListener listener;
    private int itemLayoutId;

    public CenterListPopupView(Context context, CharSequence title, String[] data, int[] iconIds, OnSelectListener listener) {
        super(context);
        this.title = title;
        this.data = data;
        this.iconIds = iconIds;
        this.listener = listener;
    }

    public CenterListPopupView bindItemLayout(int layoutId) {
        itemLayoutId = layoutId;
        return this;
    }

    private DisplayMetrics dm() { return getResources().getDisplayMetrics(); }

    @Override protected int getPopupWidth() { return (int) (dm().widthPixels * 0.8f); }

    @Override protected int getMaxHeight() { return (int) (dm().heightPixels * 0.7f); }

    @Override protected void onCreate() {
        Context c = getContext();
        boolean dark = popupInfo.isDarkTheme;
        int textColor = dark ? Color.WHITE : 0xFF333333, pad = (int) (15 * dm().density);
        LinearLayout list = new LinearLayout(c);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(dark ? 0xFF333333 : Color.WHITE);
        bg.setCornerRadius(10 * dm().density);
        list.setBackground(bg);
        if (!TextUtils.isEmpty(title)) list.addView(textRow(title, textColor, pad, Gravity.CENTER));
        for (int i = 0; i < data.length; i++) {
            View row;
            TextView tv;
            ImageView iv = null;
            if (itemLayoutId != 0) {
                row = LayoutInflater.from(c).inflate(itemLayoutId, list, false);
                tv = row.findViewById(id("tv_text"));
                iv = row.findViewById(id("iv_image"));
                if (dark) tv.setTextColor(textColor);
            } else {
                row = tv = textRow(null, textColor, pad, Gravity.CENTER_VERTICAL);
            }
            tv.setText(data[i]);
            boolean icon = iconIds != null && i < iconIds.length;
            if (iv != null) {
                iv.setVisibility(icon ? VISIBLE : GONE);
                if (icon) iv.setImageResource(iconIds[i]);
            } else if (icon) {
                tv.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                tv.setCompoundDrawablePadding(pad / 2);
            }
            final int position = i;
            row.setOnClickListener(v -> {
                if (listener != null) listener.onSelect(position, data[position]);
                dismiss();
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(c);
        scroll.addView(list);
        ((ViewGroup) getPopupContentView()).addView(scroll);
    }

    private TextView textRow(CharSequence text, int color, int pad, int gravity) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(15);
        tv.setGravity(gravity);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }
}
