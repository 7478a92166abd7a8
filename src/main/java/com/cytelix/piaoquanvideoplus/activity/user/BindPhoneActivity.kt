/*
 * Binds a phone number in two steps. The send button checks the number, asks the server for a
 * code, records the returned code id with the number it was sent to, and starts a 60-second
 * lockout. Submit goes ahead only when a code id exists and the phone field still holds that same
 * number; on success it writes the number into the stored user. The screen closes at once when
 * nobody is signed in.
 */
package com.cytelix.piaoquanvideoplus.activity.user

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.database.dao.UserDao
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.getCurrentUser

/** Binds a phone number to the signed-in account with an SMS code. */
class BindPhoneActivity : BaseActivity() {
    /**
     * Code id from the last successful send; it stays null until then, so submit refuses to run
     * before a code has been requested.
     */
    private var mCodeId: Int? = null
    /**
     * The number the current code id belongs to; submit compares it with the field, so editing the
     * number after sending forces a new code.
     */
    private var mCodePhone = ""
    private var mTimer: CountDownTimer? = null

    override fun getLayoutId() = R.layout.activity_bind_phone

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = getCurrentUser()
        if (user == null) {
            finish()
            return
        }
        val phone = findViewById<EditText>(R.id.bind_phone_number)
        val sendCode = findViewById<TextView>(R.id.bind_phone_send_code)
        findViewById<View>(R.id.bind_phone_back).setOnClickListener { finish() }
        sendCode.setOnClickListener {
            val number = phone.text.toString().trim()
            if (!PHONE.matches(number)) {
                ToastUtil.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            // Disabled before the request so repeated taps can't send twice; only the error path
            // or the end of the countdown enables it again.
            sendCode.isEnabled = false
            mRxManager.add(UserService.getInstance().sendIndetifyCode(user.uid, number).subscribe(object : BaseResponseSubscriber<Int>(true) {
                override fun responseOnNext(t: Int?) {
                    mCodeId = t
                    mCodePhone = number
                    ToastUtil.showToast("验证码已发送")
                    startCountDown(sendCode)
                }

                override fun responseOnError(message: String?) {
                    super.responseOnError(message)
                    sendCode.isEnabled = true
                }
            }))
        }
        findViewById<View>(R.id.bind_phone_submit).setOnClickListener {
            val code = findViewById<EditText>(R.id.bind_phone_code).text.toString().trim()
            val codeId = mCodeId
            if (codeId == null || mCodePhone != phone.text.toString().trim()) {
                ToastUtil.showToast("请先获取验证码")
            } else if (code.isEmpty()) {
                ToastUtil.showToast("请输入验证码")
            } else {
                mRxManager.add(UserService.getInstance().checkIndetifyCode(user.uid, codeId, code).subscribe(object : BaseResponseSubscriber<String>(true) {
                    override fun responseOnNext(t: String?) {
                        // Stores the number the code was sent to, which equals the field's text
                        // because submit checked that.
                        user.phoneNumber = mCodePhone
                        UserDao.updateCurrentUser(user)
                        ToastUtil.showToast("绑定成功")
                        finish()
                    }
                }))
            }
        }
    }

    private fun startCountDown(sendCode: TextView) {
        mTimer = object : CountDownTimer(60_000L, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, rounded down: 42,300 ms shows 42.
                sendCode.text = "${millisUntilFinished / 1000}s后重新获取"
            }

            override fun onFinish() {
                sendCode.text = "获取验证码"
                sendCode.isEnabled = true
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so it no longer writes to this screen's button once the screen
        // is gone.
        mTimer?.cancel()
    }

    private companion object {
        /**
         * Must match the whole string: exactly 11 digits with a leading 1, so inner spaces or a
         * country prefix fail.
         */
        val PHONE = Regex("1\\d{10}")
    }
}
