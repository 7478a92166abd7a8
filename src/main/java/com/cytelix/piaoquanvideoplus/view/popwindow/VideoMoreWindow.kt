/*
 * Shows an options sheet for a video and reports the chosen row back to the caller as an integer
 * code instead of acting on it. init decides each row's visibility from the current user, the
 * video's author and the two flags. It routes every actionable row to onClick, which maps the view
 * id to a code, invokes onItemClick and then dismisses the sheet.
 */
package com.cytelix.piaoquanvideoplus.view.popwindow

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.cytelix.piaoquanvideoplus.view.BaseBottomView

class VideoMoreWindow(ctx:Context,videoBean: VideoBean,showUnInterest:Boolean,isMyVideoList:Boolean,private val onItemClick:(type:Int)->Unit):
        BaseBottomView(ctx,false), View.OnClickListener {
    init{
        contentView.findViewById<View>(R.id.report).setOnClickListener(this)
        contentView.findViewById<View>(R.id.un_interest).setOnClickListener(this)
        contentView.findViewById<View>(R.id.subscribe).setOnClickListener(this)
        contentView.findViewById<View>(R.id.follow).setOnClickListener(this)
        if (!showUnInterest) {
            contentView.findViewById<View>(R.id.un_interest).visibility = View.GONE
        }
        // Despite its name, this is true when someone is logged in and the author's uid differs
        // from theirs, meaning the video is not the viewer's own. With no login, both follow and
        // subscribe are hidden.
        val followed:Boolean = if(getCurrentUser()!=null){
            getCurrentUser()?.uid != videoBean.user?.uid
        }else{
            false
        }

        contentView.findViewById<View>(R.id.follow).visibility = if(followed)View.VISIBLE else View.GONE
        // Subscribe only appears alongside follow, and only if the author is already followed; a
        // null user counts as not followed.
        contentView.findViewById<View>(R.id.subscribe).visibility = if(followed&&videoBean.user?.followed == true)View.VISIBLE else View.GONE
        contentView.findViewById<View>(R.id.edit_video).visibility = if (isMyVideoList) View.VISIBLE else View.GONE
        contentView.findViewById<View>(R.id.edit_video).setOnClickListener(this)
        contentView.findViewById<View>(R.id.delete_video).visibility = if (isMyVideoList) View.VISIBLE else View.GONE
        contentView.findViewById<View>(R.id.delete_video).setOnClickListener(this)
        // Report and edit/delete are mutually exclusive: isMyVideoList=true shows edit and delete
        // and hides report.
        contentView.findViewById<View>(R.id.report).visibility = if (isMyVideoList) View.GONE else View.VISIBLE
        contentView.findViewById<TextView>(R.id.follow_text).text = if(videoBean.user?.followed == true)"取消关注" else "添加关注"
        contentView.findViewById<ImageView>(R.id.follow_icon).setImageResource(if(videoBean.user?.followed == true)R.mipmap.icon_more_attention_no else R.mipmap.icon_more_attention)
        // Any subscribeStatus other than 0, including the null produced by a missing user, shows
        // the unsubscribe text and icon.
        contentView.findViewById<TextView>(R.id.subscribe_text).text = if(videoBean.user?.subscribeStatus == 0)"订阅" else "取消订阅"
        contentView.findViewById<ImageView>(R.id.subscribe_icon).setImageResource(if(videoBean.user?.subscribeStatus == 0)R.mipmap.icon_point_oder else R.mipmap.icon_point_oder_no)
        contentView.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
    }

    override fun onClick(v: View) {
        // The codes are report 1, un_interest 3, follow 4, subscribe 5, edit 6 and delete 7; no
        // row sends 2. Cancel has its own listener and never reaches this method.
        when(v.id){
            R.id.report -> onItemClick.invoke(1)
            R.id.un_interest -> onItemClick.invoke(3)
            R.id.subscribe -> onItemClick.invoke(5)
            R.id.follow -> onItemClick.invoke(4)
            R.id.edit_video -> onItemClick.invoke(6)
            R.id.delete_video -> onItemClick.invoke(7)
        }
        // The sheet is dismissed only after the callback returns, so it is still showing while
        // onItemClick runs.
        dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_bottom_options_menu
    }
}
