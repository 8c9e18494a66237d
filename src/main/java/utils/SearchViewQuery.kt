package utils

import androidx.appcompat.widget.SearchView
import io.reactivex.Observable

/** The text of a SearchView as a stream: each change and each submit sends the current query. */
object SearchViewQuery {
    fun from(searchView: SearchView): Observable<String> = Observable.create { emitter ->
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                emitter.onNext(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                emitter.onNext(newText)
                return true
            }
        })
        emitter.setCancellable { searchView.setOnQueryTextListener(null) }
    }
}
