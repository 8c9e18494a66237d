/*
 * Chained request builder: b and c forward their values to the wrapped d_2.a_2 and return this.
 * a() then builds a d_2 and passes it to a.c, which returns an l_2.
 */
package ta;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.filerequests.CreateFileRequestErrorException;

public class c_2 {
    public final f_2 a;
    public final d_2.a_2 b;

    /**
     * Both arguments are required, and a null throws NullPointerException with the parameter name
     * as its message.
     */
    public c_2(f_2 _client, d_2.a_2 _builder) {
        if (_client == null) {
            throw new NullPointerException("_client");
        }
        this.a = _client;
        if (_builder == null) {
            throw new NullPointerException("_builder");
        }
        this.b = _builder;
    }


    public c_2 b(m_2 args){
        this.b.b(args);
        return this;
    }


    public c_2 c(Boolean open){
        this.b.c(open);
        return this;
    }

    /**
     * Issues the request.
     */
    public l_2 a() throws CreateFileRequestErrorException, DbxException {
        d_2 request = this.b.a();
        return a.c(request);
    }
}
