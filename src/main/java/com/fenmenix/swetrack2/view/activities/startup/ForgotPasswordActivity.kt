package com.fenmenix.swetrack2.view.activities.startup

class ForgotPasswordActivity : BaseActivity()
