package com.solsavio.common.bus

import com.solsavio.common.http.repository.ApiResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.Serializable

/** The app's event bus: events posted from any thread reach the subscribers on the main thread. */
class RxBus private constructor() {
    private val subject = PublishSubject.create<RxEvent>().toSerialized()

    fun post(vararg events: RxEvent) {
        events.forEach { subject.onNext(it) }
    }

    fun subscribe(onEvent: (RxEvent) -> Unit): Disposable =
        subject.observeOn(AndroidSchedulers.mainThread()).subscribe(onEvent)

    companion object {
        val instance by lazy { RxBus() }
    }
}

data class Tuple2(val first: String, val second: Int) : Serializable

class ApiException(message: String?) : RuntimeException(message)

object RxSchedulers {
    /** Runs the request on the io thread, answers on the main thread with the data; a failed code becomes an error. */
    fun <T : Any> ioMain(): ObservableTransformer<ApiResponse<T>, T> = ObservableTransformer { upstream: Observable<ApiResponse<T>> ->
        upstream.subscribeOn(Schedulers.io())
            .map { if (it.code == ApiResponse.SUCCESS) it.data else throw ApiException(it.msg) }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
