/*
 * Base for iterators that produce items lazily. hasNext asks computeNext for one item, and
 * computeNext must call setNext or done. next hands that item out and resets the state, so the
 * following hasNext computes again.
 */
package collections

import aj.r1_2

public abstract class StateIterator<T> protected constructor(): Iterator<T> {

    private var state = r1_2.NotReady

    private var nextValue: T? = null

    /**
     * Computes the next item in the iterator.
     */
    protected abstract fun computeNext()

    /**
     * Sets the next value in the iteration.
     */
    protected fun setNext(value: T) {
        nextValue = value
        state = r1_2.Ready
    }

    /**
     * Sets completion state.
     */
    protected fun done() {
        state = r1_2.Done
    }

    private fun tryToComputeNext(): Boolean {
        // The state is set to failed first, so a computeNext that throws or calls neither setNext
        // nor done leaves it failed, and the next hasNext fails its require.
        state = r1_2.Failed
        computeNext()
        return state == r1_2.Ready
    }

    override fun hasNext(): Boolean {
        require(state != r1_2.Failed)
        return when (state) {
            r1_2.Done -> false
            r1_2.Ready -> true
            else -> tryToComputeNext()
        }
    }

    override fun next(): T {
        if (!hasNext())
            throw NoSuchElementException()
        state = r1_2.NotReady
        return nextValue as T
    }
}
