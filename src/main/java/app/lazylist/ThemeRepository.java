package app.lazylist;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.StrictMode;
import android.util.Log;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.ServiceCredentials;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import o3.d_2;
import org.xmlpull.v1.XmlPullParserException;
import p3.g_2;
import p3.h_2;
import p3.j_2;
import q3.a_2;

@TargetApi(9)
public class ThemeRepository {

	// Matches the name against the folders of the theme directory
	@SuppressLint("DefaultLocale")
	private boolean isInstalled(String packageName) {

		String value = packageName.toLowerCase();
		File file1 = new File(KeyboardSettings.downloadedThemesPath);
		try {
			File[] listFiles = file1.listFiles();

			for (File file2 : listFiles) {

				try {
					if (file2.getName().equals(value)) {
						value = file2.getName();
					}
				} catch (Exception e) {
					value = file2.getName();
				}
			}
			packageName = value;
		} catch (Exception e2) {

		}
		final File file1_2 = new File(KeyboardSettings.downloadedThemesPath + packageName);
		if (file1_2.isDirectory() && file1_2.exists())
			return true;
		else
			return false;
	}

	@TargetApi(9)
	public ArrayList<ThemeItem2> fetchThemes(Activity activity) {
		activity.getPackageManager();
		ArrayList<ThemeItem2> themeList = new ArrayList<ThemeItem2>();
		if (KeyboardSettings.strictModePermitAll) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String[] theme_name = null;
		String METHOD_NAME = "GetAppsData";

		String NAMESPACE = "GetAppsData";
		final String URL = "https://service.example/AppDataAccessService.asmx?WSDL";
		final String SOAP_ACTION = "GetAppsData/GetAppsData";
		h_2 request = new h_2(NAMESPACE, METHOD_NAME);

		j_2 envelope = new j_2(
				110);
		g_2 email = new g_2();
		email.d("UserId");
		email.g(ServiceCredentials.email);
		request.p(email);
		g_2 password = new g_2();
		password.d("Password");
		password.g(ServiceCredentials.password);
		request.p(password);
		g_2 pName = new g_2();
		pName.d("PackageId");
		pName.g(activity.getPackageName());
		request.p(pName);
		g_2 folder = new g_2();
		folder.d("FolderName");
		folder.g("Themes");
		request.p(folder);
		g_2 calltype = new g_2();
		calltype.d("CallActionName");
		calltype.g("name");
		request.p(calltype);

		envelope.d(request);
		envelope.n = true;

		a_2 androidHttpTransport = new a_2(URL);
		try {
			androidHttpTransport.d(SOAP_ACTION, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			h_2 response = (h_2) envelope.n();
			theme_name = new String[response.d()];
			int i = 0;
			for (i = 0; i < response.d(); i++) {

				theme_name[i] = "" + response.b(i).toString()
						.substring(0, response.b(i).toString().lastIndexOf("."));
			}

		} catch (d_2 e1) {
			theme_name = new String[0];
		} catch (NullPointerException e) {
			Log.e("main", "null pointer " + e);
			theme_name = new String[0];
		} catch (Exception e) {
			theme_name = new String[0];
		}

		String[] theme_name_file = null;
		// Thumbnail file names
		String METHOD_NAME2 = "GetAppsData";

		String NAMESPACE2 = "GetAppsData";
		final String URL2 = "https://service.example/AppDataAccessService.asmx?WSDL";
		final String SOAP_ACTION2 = "GetAppsData/GetAppsData";
		h_2 request2 = new h_2(NAMESPACE2, METHOD_NAME2);

		j_2 envelope2 = new j_2(
				110);
		g_2 email2 = new g_2();
		email2.d("UserId");
		email2.g(ServiceCredentials.email);
		request2.p(email2);
		g_2 password2 = new g_2();
		password2.d("Password");
		password2.g(ServiceCredentials.password);
		request2.p(password2);
		g_2 pName2 = new g_2();
		pName2.d("PackageId");
		pName2.g(activity.getPackageName());
		request2.p(pName2);
		g_2 folder2 = new g_2();
		folder2.d("FolderName");
		folder2.g("ThemeThumb");
		request2.p(folder2);
		g_2 calltype2 = new g_2();
		calltype2.d("CallActionName");
		calltype2.g("name");
		request2.p(calltype2);
		envelope2.d(request2);
		envelope2.n = true;
		a_2 androidHttpTransport2 = new a_2(URL2);
		try {
			androidHttpTransport2.d(SOAP_ACTION2, envelope2);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		try {

			h_2 response2 = (h_2) envelope2.n();

			theme_name_file = new String[response2.d()];
			int i = 0;
			for (i = 0; i < response2.d(); i++) {

				theme_name_file[i] = "" + response2.b(i).toString()
						.substring(0, response2.b(i).toString().lastIndexOf("."));
			}

		} catch (d_2 e1) {
			theme_name_file = new String[0];

		} catch (NullPointerException e) {
			Log.e("main", "null pointer " + e);
			theme_name_file = new String[0];
		} catch (Exception e) {
			theme_name_file = new String[0];
		}
		try {
			for (int i = 0; i < theme_name_file.length; i++) {
				if (!isInstalled(theme_name_file[i])) {
					themeList.add(new ThemeItem2(theme_name[i],
							"http://service.example/admin/apps/" + activity.getPackageName() + "/ThemeThumb/"
									+ theme_name_file[i] + ".png",
							"http://service.example/admin/apps/" + activity.getPackageName() + "/Themes/"
									+ theme_name_file[i] + ".zip"));
				}
			}
		} catch (Exception e) {

		}

		return themeList;
	}

	@TargetApi(9)
	public String[] fetchThemeNames(String packageName, String folder) {
		String[] theme_name = null;
		if (KeyboardSettings.strictModePermitAll) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		String METHOD_NAME = "GetAppsData";

		String NAMESPACE = "GetAppsData";
		final String URL = "https://service.example/AppDataAccessService.asmx?WSDL";
		final String SOAP_ACTION = "GetAppsData/GetAppsData";
		h_2 request = new h_2(NAMESPACE, METHOD_NAME);

		j_2 envelope = new j_2(
				110);
		g_2 email = new g_2();
		email.d("UserId");
		email.g(ServiceCredentials.email);
		request.p(email);
		g_2 password = new g_2();
		password.d("Password");
		password.g(ServiceCredentials.password);
		request.p(password);
		g_2 pName = new g_2();
		pName.d("PackageId");
		pName.g(packageName);
		request.p(pName);
		g_2 folder_name = new g_2();
		folder_name.d("FolderName");
		folder_name.g(folder);
		request.p(folder_name);
		g_2 calltype = new g_2();
		calltype.d("CallActionName");
		calltype.g("name");
		request.p(calltype);

		envelope.d(request);
		envelope.n = true;
		a_2 androidHttpTransport = new a_2(URL);
		try {
			androidHttpTransport.d(SOAP_ACTION, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		try {
			h_2 response = (h_2) envelope.n();
			theme_name = new String[response.d()];
			int i = 0;
			for (i = 0; i < response.d(); i++) {
				theme_name[i] = "" + response.b(i).toString()
						.substring(0, response.b(i).toString().lastIndexOf("."));

			}

		} catch (Exception e) {
			theme_name = new String[0];

		}

		return theme_name;

	}

}
