// Stand-in for androidx.room:room-rxjava2's EmptyResultSetException (that artifact is not served here).
package androidx.room;

/** Thrown by a Single query of Room when the query returned no row. */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
