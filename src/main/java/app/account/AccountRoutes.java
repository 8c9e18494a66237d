/*
 * Calls the account set_profile_photo RPC endpoint through a raw API client and returns its
 * result. Callers can pass either a full argument or just a photo source, which is wrapped and
 * sent through the same call.
 */
package app.account;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxWrappedException;
import com.dropbox.core.v2.DbxRawClientV2;
import com.dropbox.core.v2.account.PhotoSourceArg;
import com.dropbox.core.v2.account.SetProfilePhotoArg;
import com.dropbox.core.v2.account.SetProfilePhotoError;
import com.dropbox.core.v2.account.SetProfilePhotoErrorException;
import com.dropbox.core.v2.account.SetProfilePhotoResult;

public class AccountRoutes {
  // namespace=account
  public final DbxRawClientV2 client;

  public AccountRoutes(DbxRawClientV2 client) {
    this.client = client;
  }

  public SetProfilePhotoResult setProfilePhotoFromBuilder(PhotoSourceArg arg_) throws SetProfilePhotoErrorException, DbxException {
    return setProfilePhoto(new SetProfilePhotoArg(arg_));
  }


  public SetProfilePhotoResult setProfilePhoto(SetProfilePhotoArg photo) throws SetProfilePhotoErrorException, DbxException {
    try {
      // Sends the argument to the API host as an RPC-style request, using matching serializers for
      // the argument, the result and the route's error.
      return client.rpcStyle(client.getHost().getApi(), "2/account/set_profile_photo", photo, false, SetProfilePhotoArg.Serializer.INSTANCE, SetProfilePhotoResult.Serializer.INSTANCE, SetProfilePhotoError.Serializer.INSTANCE);
    } catch (DbxWrappedException ex) {
      // Rethrows the wrapped route error as the typed exception, keeping the route name, request
      // id and user message.
      throw new SetProfilePhotoErrorException("2/account/set_profile_photo", ex.getRequestId(), ex.getUserMessage(), (SetProfilePhotoError) ex.getErrorValue());
    }
  }
 
}
