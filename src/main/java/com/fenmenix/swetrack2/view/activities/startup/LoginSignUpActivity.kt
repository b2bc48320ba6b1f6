/*
 * First screen, offering a choice between login and sign-up. onCreate sizes and offsets the globe
 * image from the screen metrics. onResume restarts the globe's rotation each time the screen comes
 * back to the foreground. Each button opens its activity and finishes this one.
 */
package com.fenmenix.swetrack2.view.activities.startup

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import com.fenmenix.swetrack2.R
import kotlinx.android.synthetic.main.activity_login_sign_up.*

/**
 * First Activity Login/signUp options
 */
 class LoginSignUpActivity : BaseActivity(), View.OnClickListener{
    // Replaced by a freshly loaded animation on every onResume.
    var rotation: Animation? = null
     override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
       setContentView(R.layout.activity_login_sign_up)
         getScreenSize()
            //View Click Listeners.
         setClick()
    }

    override fun onResume() {
        super.onResume()
        setAnimation()
    }
    // setFillAfter(true) keeps the globe at the animation's final transform instead of letting it
    // snap back when the animation ends.
    fun setAnimation(){
        rotation = AnimationUtils.loadAnimation(this@LoginSignUpActivity, R.anim.anim_login)
        rotation?.setFillAfter(true);
        mImgGlobe.startAnimation(rotation)} //Globe Animation

    fun getScreenSize()    {
        mImgGlobe.setImageResource(R.drawable.img_globe);
        var metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics) // this Gives Height And Width of the Screen
        var mHeight = metrics.heightPixels //Height OF Screen
        var mWidth = metrics.widthPixels // Width OF Screen

        mImgGlobe.getLayoutParams().height = mHeight/3; //Resize Height Of  Image View

        mImgGlobe.getLayoutParams().width = mWidth*3; //Resize Width Of  Image View
        val params =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )

        Log.d("data", mWidth.toString())
        Log.d("databomargin", (mHeight/3).toString())

        // Negative margins shift the MATCH_PARENT image left and past the bottom edge. On a 1080 x
        // 1920 screen, the left margin is -(2160)/2 = -1080 and the bottom margin is -(5760)/2 =
        // -2880.
        params.setMargins( - (mWidth*2)/2,0,0,-(mHeight*3)/2)
        mImgGlobe.setLayoutParams(params)

    }

    fun  setClick(){
            mBtnLogin.setOnClickListener(this)
            mBtnSignUp.setOnClickListener(this)
    }
    /**
     * On Click Listener
     * @override
     * @param{view view} for click event binding
     */
    override fun onClick(v: View?) {
        // Ids are compared with the button views' own ids. Both branches call finish(), so Back
        // from the next screen does not return here.
        when (v?.getId()) {
            mBtnLogin.getId() -> {
                startActivity(Intent(this,LoginActivity::class.java))
                finish()
            }
            mBtnSignUp.getId() -> {
                startActivity(Intent(this,SignUpActivityNew::class.java))
                finish()
            }
        }
    }
}
