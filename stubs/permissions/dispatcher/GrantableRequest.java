// Stand-in for PermissionsDispatcher's GrantableRequest (the library is not served): a permission request kept until
// the user answers; proceed asks again, grant carries out the action that needed the permission.
package permissions.dispatcher;

public interface GrantableRequest {
    void proceed();

    void cancel();

    void grant();
}
