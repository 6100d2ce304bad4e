// Stands in for AMap's input-tips search (com.amap.api.services.help): answers from places.csv beside it.
package com.amap.api.services.help

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.LatLonPoint
import kotlin.concurrent.thread

class Tip(val name: String, val address: String, val point: LatLonPoint)

class InputtipsQuery(val keyword: String, val city: String)

class Inputtips(context: Context, private val query: InputtipsQuery) {
    interface InputtipsListener { fun onGetInputtips(tips: MutableList<Tip>?, resultCode: Int) }

    private var listener: InputtipsListener? = null

    fun setInputtipsListener(listener: InputtipsListener) { this.listener = listener }

    fun requestInputtipsAsyn() {
        val main = Handler(Looper.getMainLooper())
        thread {
            // Unlike AMap, which searches its servers, this stub matches city prefix and keyword
            // and always reports 1000, AMap's success code.
            val tips = javaClass.getResourceAsStream("places.csv")!!.bufferedReader().readLines()
                .filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split(',') }
                .filter { (city, name, address) -> city.startsWith(query.city) && (query.keyword in name || query.keyword in address) }
                .mapTo(ArrayList()) { Tip(it[1], it[2], LatLonPoint(it[3].toDouble(), it[4].toDouble())) }
            main.post { listener?.onGetInputtips(tips, 1000) }
        }
    }
}
