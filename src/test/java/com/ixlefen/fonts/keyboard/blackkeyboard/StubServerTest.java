package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import p3.g_2;
import p3.h_2;
import p3.j_2;
import q3.a_2;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void configComesOverHttpsFromAppMainFrame() throws Exception {
        final String[] answer = new String[1];
        RequestParams params = new RequestParams();
        params.put("PName", "" + context.getPackageName());
        new AsyncHttpClient().post("https://" + context.getString(R.string.app_main_frame) + "/Devon/Kai/blackkeyboard_new.php",
                params, new AsyncHttpResponseHandler() {
                    public void onSuccess(int status, Header[] headers, byte[] body) {
                        answer[0] = new String(body);
                    }

                    public void onFailure(int status, Header[] headers, byte[] body, Throwable e) {
                        answer[0] = "failed " + status + " " + e;
                    }
                });
        for (int i = 0; answer[0] == null && i < 500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String[] fields = answer[0].split("%");
        assertEquals(answer[0], 34, fields.length);
        assertEquals("CAP_LIMIT:5", fields[33]);
    }

    @Test
    public void soapListsTheDictionaryFolder() throws Exception {
        h_2 request = new h_2("GetAppsData", "GetAppsData");
        String[][] properties = {{"UserId", ServiceCredentials.email}, {"Password", ServiceCredentials.password},
                {"PackageId", context.getPackageName()}, {"FolderName", "dictionary"}, {"CallActionName", "name"}};
        for (String[] p : properties) {
            g_2 property = new g_2();
            property.d(p[0]);
            property.g(p[1]);
            request.p(property);
        }
        j_2 envelope = new j_2(110);
        envelope.d(request);
        envelope.n = true;
        new a_2("http://service.example/AppDataAccessService.asmx?WSDL").d("GetAppsData/GetAppsData", envelope);
        h_2 response = (h_2) envelope.n();
        assertEquals(3, response.d());
        assertEquals("French.txt", response.b(0).toString());
    }
}
