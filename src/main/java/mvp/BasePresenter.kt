package mvp

import android.app.Activity
import android.content.Context
import com.solsavio.common.widget.EmptyView
import com.solsavio.common.widget.XRecyclerView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.ref.WeakReference

/** The root of the presenters: its screen and view, its requests, and the list it fills with its empty view. */
open class BasePresenter {
    private var activity: WeakReference<Activity>? = null
    protected var viewRef: Any? = null
    private val disposables = CompositeDisposable()
    private var recyclerView: XRecyclerView? = null

    fun attach(activity: Activity?, view: Any) {
        this.activity = WeakReference(activity)
        viewRef = view
    }

    /** Ends the requests still running. */
    fun detach() {
        disposables.clear()
    }

    fun getActivity(): Activity? = activity?.get()

    fun getContext(): Context? = getActivity()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun attachRecyclerView(view: XRecyclerView) {
        recyclerView = view
    }

    fun getEmptyView(): EmptyView = recyclerView!!.emptyView

    fun pageState(): XRecyclerView? = recyclerView

    fun hideLoading() {
        recyclerView?.finishRefresh()
    }
}
