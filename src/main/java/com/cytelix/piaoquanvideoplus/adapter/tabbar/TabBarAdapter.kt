package com.cytelix.piaoquanvideoplus.adapter.tabbar

import android.os.Parcel
import android.os.Parcelable
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.view.BubbleNumberView

class TabBarAdapter(data: MutableList<Tab>) : BaseMultiItemQuickAdapter<TabBarAdapter.Tab, BaseViewHolder>(data), LoadMoreModule{
    init {
        // View types are keyed by enum ordinal, matching Tab.itemType. Reordering ItemType entries
        // changes these keys, and every entry needs a layout registered here.
        addItemType(ItemType.Txt.ordinal, R.layout.layout_item_btn_txt_bar)
        addItemType(ItemType.Image.ordinal, R.layout.layout_item_btn_image_bar)
        addItemType(ItemType.MessageTab.ordinal, R.layout.layout_bubble_numbers)
        addItemType(ItemType.LiftImageMidTxtRightPoint.ordinal, R.layout.layout_image_txt_point)
    }

    /**
     * Only a real change triggers a full rebind. All tabs need redrawing because selected colors
     * and icons depend on this flag.
     */
    var lightMode : Boolean = false
        set(value) {
            if(field != value){
                field = value
                notifyDataSetChanged()
            }
        }

    @DrawableRes
    private fun getTabSelected(item: Tab): Int {
        // The light selected drawable is used only when it was set to a positive resource id. Zero
        // means unset and falls back to res_selected_id.
        return if(lightMode && item.res_selected_id_light > 0){
            item.res_selected_id_light
        }else item.res_selected_id
        
    }

    @ColorRes
    private fun getTabSelectedTextColor() : Int{
        return if (lightMode) R.color.c333333 else R.color.white
    }
    
    override fun convert(helper: BaseViewHolder, item: Tab) {
        when (item.itemType) {
            ItemType.Txt.ordinal -> {
                helper.setTextColor(R.id.tab_text, ContextCompat.getColor(context, if( item.isSelected) getTabSelectedTextColor() else R.color.c666666))
                helper.setGone(R.id.tab_point, !item.showPoint)
                helper.setText(R.id.tab_text, item.tabName)
                helper.setImageResource(R.id.tab_image, if(item.isSelected) getTabSelected(item) else item.res_normal_id)
            }
            ItemType.Image.ordinal -> {
                // The Image type always shows its selected drawable, whatever isSelected holds.
                helper.setImageResource(R.id.iv_btn_upload, getTabSelected(item))
            }

            ItemType.MessageTab.ordinal ->{
                helper.setTextColor(R.id.tab_text, ContextCompat.getColor(context, if(item.isSelected) getTabSelectedTextColor() else R.color.c666666))
                helper.setText(R.id.tab_text, item.tabName)
                helper.getView<BubbleNumberView>(R.id.bubble_number).setBadgeTextSize(12)
                helper.setImageResource(R.id.tab_image, if(item.isSelected) getTabSelected(item) else item.res_normal_id)
                // A negative tabNumber hides both the point and the badge. Zero shows only the
                // plain point with no badge. A positive value shows only the count, capped as
                // text, so 100 reads "99+" and 42 reads "42".
                if(item.tabNumber < 0){
                    helper.setGone(R.id.tab_point, true)
                    helper.getView<BubbleNumberView>(R.id.bubble_number).showBadge(null)
                }else if(item.tabNumber == 0){
                    helper.setGone(R.id.tab_point, false)
                    helper.getView<BubbleNumberView>(R.id.bubble_number).showBadge(null)
                }else{
                    helper.setGone(R.id.tab_point, true)
                    helper.getView<BubbleNumberView>(R.id.bubble_number).showBadge(if (item.tabNumber > 99) "99+" else item.tabNumber.toString())
                }
            }
            ItemType.LiftImageMidTxtRightPoint.ordinal ->{
                // These sizes and margins are set again on every bind because the dot branch below
                // overrides them. A recycled holder would otherwise keep the dot styling on a
                // later count-free bind.
                helper.getView<BubbleNumberView>(R.id.bubble_number).setBadgeTextSize(12)
                helper.getView<BubbleNumberView>(R.id.bubble_number).setMarginVertical(2)
                helper.getView<BubbleNumberView>(R.id.bubble_number).setMarginHorizon(10)
                helper.setGone(R.id.selected_line_view, !item.isSelected)
                helper.setText(R.id.shard_news_tab_name, item.tabName)
                    .setImageResource(R.id.shard_news_tab_icon, if (item.isSelected) getTabSelected(item) else item.res_normal_id)
                    .setTextColor(R.id.shard_news_tab_name, ContextCompat.getColor(context, if (item.isSelected) getTabSelectedTextColor() else R.color.c_999999))
                    .getView<TextView>(R.id.shard_news_tab_name)
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, if(item.isSelected)14f else 13f)
                // Here zero hides the badge and any other value, negative included, shows an empty
                // badge shrunk to a small dot. This differs from the MessageTab rule.
                if(item.tabNumber == 0){
                    helper.getView<BubbleNumberView>(R.id.bubble_number).showBadge(null)
                }else{
                    helper.getView<BubbleNumberView>(R.id.bubble_number).showBadge("")
                    helper.getView<BubbleNumberView>(R.id.bubble_number).setBadgeTextSize(2)
                    helper.getView<BubbleNumberView>(R.id.bubble_number).setMarginVertical(8)

                }
            }
        }
    }

    data class Tab(
        var tabName: String = "",

        val tabId: Int,

        var isSelected: Boolean = false,
        /**
         * showPoint, only support on type [ItemType.Txt]
         */
        var showPoint: Boolean = false,

        var type: ItemType = ItemType.Txt,
        /**
         * item type normal State resId
         */
        @DrawableRes
        var res_normal_id: Int = 0,

        /**
         * item type selected State resId
         */
        @DrawableRes
        var res_selected_id: Int = 0,
        /**
         * item type selected State resId light mode
         */
        @DrawableRes
        var res_selected_id_light: Int = 0,

        var tabNumber: Int = 0
    ) : MultiItemEntity, Parcelable {
        /**
         * Derived from type, so changing type moves the item to another layout on the next bind.
         */
        override val itemType: Int
            get() = type.ordinal

        /** MainActivity's named form of the constructor. */
        constructor(tabName: String = "", tabId: Int, selected: Boolean = false, showPoint: Boolean = false, itemType: ItemType = ItemType.Txt,
                    icon: Int = 0, selectedIcon: Int = 0, selectedLightIcon: Int = 0) :
                this(tabName, tabId, selected, showPoint, itemType, icon, selectedIcon, selectedLightIcon, 0)

        /** MainActivity's name for isSelected. */
        var selected: Boolean
            get() = isSelected
            @JvmName("selectTab") set(value) { isSelected = value }

        constructor(p: Parcel) : this(p.readString()!!, p.readInt(), p.readInt() != 0, p.readInt() != 0, ItemType.values()[p.readInt()],
            p.readInt(), p.readInt(), p.readInt(), p.readInt())

        override fun writeToParcel(p: Parcel, flags: Int) {
            p.writeString(tabName); p.writeInt(tabId); p.writeInt(if (isSelected) 1 else 0); p.writeInt(if (showPoint) 1 else 0)
            p.writeInt(type.ordinal); p.writeInt(res_normal_id); p.writeInt(res_selected_id); p.writeInt(res_selected_id_light); p.writeInt(tabNumber)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Tab> {
            override fun createFromParcel(p: Parcel) = Tab(p)
            override fun newArray(size: Int) = arrayOfNulls<Tab>(size)
        }
    }

    
}
