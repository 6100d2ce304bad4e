package com.solsavio.common.widget.textview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** The text of the login screen's SMS-code countdown. */
class TimeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs)
