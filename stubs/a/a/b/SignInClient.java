// Stand-in for the outside sign-in service's token-finishing call: asks the sign-in address for an access token and the account name it belongs to.
package a.a.b;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInClient {

    private String tokenUrl;
    private String accessToken;
    private String userName;

    public SignInClient(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    /**
     * True once the service grants a token: a refusal (401/403) throws d, an unreachable service
     * or other status a_2, a reply without a token c, an address that cannot be used e.
     */
    public boolean finishLogin() throws a_2, c, d, e {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(tokenUrl).openConnection();
        } catch (MalformedURLException ex) {
            throw new e(ex.getMessage());
        } catch (IOException ex) {
            throw new a_2(ex.getMessage());
        }
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write("grant_type=client".getBytes("UTF-8"));
            int status = connection.getResponseCode();
            if (status == 401 || status == 403) {
                throw new d("sign-in refused: " + status);
            }
            if (status != 200) {
                throw new a_2("sign-in answered " + status);
            }
            JSONObject reply = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            accessToken = reply.optString("access_token");
            userName = reply.optString("name");
            if (accessToken.length() == 0) {
                throw new c("no access token in the reply");
            }
            return true;
        } catch (IOException ex) {
            throw new a_2(ex.getMessage());
        } catch (JSONException ex) {
            throw new c(ex.getMessage());
        } finally {
            connection.disconnect();
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserName() {
        return userName;
    }

}
