/*
 * Saves each refreshed Firebase instance token in the shared preferences under the key "token".
 */
package pk.solbeno.naaptolAdmin.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import pk.solbeno.naaptolAdmin.utils.Sessions;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String token= FirebaseInstanceId.getInstance().getToken();
        Sessions.putPref("token",token,getApplication());
    }
}
