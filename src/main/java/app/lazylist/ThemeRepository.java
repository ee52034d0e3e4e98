/*
 * Queries a SOAP web service for theme file names and turns them into downloadable theme entries.
 * Each request sends stored credentials, a package id, a folder name and the action name, and each
 * response property is a file name with its extension stripped. fetchThemes makes two calls, for
 * the Themes and ThemeThumb folders, pairs them by index and skips themes found on disk.
 * fetchThemeNames makes one call for any package and folder. Transport errors are only printed,
 * and a failure reading a response gives an empty array.
 */
package app.lazylist;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.ServiceCredentials;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ThemeRepository {

	// Matches the name against the folders of the theme directory
	@SuppressLint("DefaultLocale")
	private boolean isInstalled(String packageName) {

		// The lowercased name is checked as a folder under downloadedThemesPath, which must end
		// with a separator because the name is appended directly. If listing throws, as when
		// listFiles returns null for a missing directory, the outer catch leaves the original
		// case: "Dark" is checked as "dark" normally, but as "Dark" then.
		String value = packageName.toLowerCase();
		File themesDir = new File(KeyboardSettings.downloadedThemesPath);
		try {
			File[] listFiles = themesDir.listFiles();

			for (File file : listFiles) {

				try {
					if (file.getName().equals(value)) {
						value = file.getName();
					}
				} catch (Exception e) {
					value = file.getName();
				}
			}
			packageName = value;
		} catch (Exception e) {

		}
		final File themeDir = new File(KeyboardSettings.downloadedThemesPath + packageName);
		if (themeDir.isDirectory() && themeDir.exists())
			return true;
		else
			return false;
	}

	/**
	 * Makes two blocking network calls on the calling thread. It returns an empty list when either
	 * call yields nothing, and a partial list when the thumbnail list is longer than the name
	 * list.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public ArrayList<OnlineThemeItem> fetchThemes(Activity activity) {
		activity.getPackageManager();
		ArrayList<OnlineThemeItem> themeList = new ArrayList<OnlineThemeItem>();
		// When this settings flag is set, network use is allowed on the current thread, including
		// the UI thread.
		if (KeyboardSettings.strictModePermitAll) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		String[] theme_name = null;
		String METHOD_NAME = "GetAppsData";

		String NAMESPACE = "GetAppsData";
		final String URL = "https://service.example/AppDataAccessService.asmx?WSDL";
		final String SOAP_ACTION = "GetAppsData/GetAppsData";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);
		// Asks for the file names in this app's Themes folder, with credentials taken from
		// ServiceCredentials.
		PropertyInfo email = new PropertyInfo();
		email.setName("UserId");
		email.setValue(ServiceCredentials.email);
		request.addProperty(email);
		PropertyInfo password = new PropertyInfo();
		password.setName("Password");
		password.setValue(ServiceCredentials.password);
		request.addProperty(password);
		PropertyInfo pName = new PropertyInfo();
		pName.setName("PackageId");
		pName.setValue(activity.getPackageName());
		request.addProperty(pName);
		PropertyInfo folder = new PropertyInfo();
		folder.setName("FolderName");
		folder.setValue("Themes");
		request.addProperty(folder);
		PropertyInfo calltype = new PropertyInfo();
		calltype.setName("CallActionName");
		calltype.setValue("name");
		request.addProperty(calltype);

		envelope.setOutputSoapObject(request);
		// The dotNet flag makes ksoap2 write the envelope in the form .NET services expect.
		envelope.dotNet = true;

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		try {
			// A failed call is only logged, and processing goes on with whatever the envelope
			// holds.
			androidHttpTransport.call(SOAP_ACTION, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			// Each property loses everything from its last dot, so "Ocean.zip" becomes "Ocean". A
			// name with no dot makes substring throw, and the catch discards the whole array, not
			// just that entry.
			SoapObject response = (SoapObject) envelope.getResponse();
			theme_name = new String[response.getPropertyCount()];
			int i = 0;
			for (i = 0; i < response.getPropertyCount(); i++) {

				theme_name[i] = "" + response.getProperty(i).toString()
						.substring(0, response.getProperty(i).toString().lastIndexOf("."));
			}

		} catch (SoapFault e) {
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
		// A second call of the same shape for the ThemeThumb folder; its file names drive the
		// installed check and both URLs.
		SoapObject request2 = new SoapObject(NAMESPACE2, METHOD_NAME2);

		SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
				110);
		PropertyInfo email2 = new PropertyInfo();
		email2.setName("UserId");
		email2.setValue(ServiceCredentials.email);
		request2.addProperty(email2);
		PropertyInfo password2 = new PropertyInfo();
		password2.setName("Password");
		password2.setValue(ServiceCredentials.password);
		request2.addProperty(password2);
		PropertyInfo pName2 = new PropertyInfo();
		pName2.setName("PackageId");
		pName2.setValue(activity.getPackageName());
		request2.addProperty(pName2);
		PropertyInfo folder2 = new PropertyInfo();
		folder2.setName("FolderName");
		folder2.setValue("ThemeThumb");
		request2.addProperty(folder2);
		PropertyInfo calltype2 = new PropertyInfo();
		calltype2.setName("CallActionName");
		calltype2.setValue("name");
		request2.addProperty(calltype2);
		envelope2.setOutputSoapObject(request2);
		envelope2.dotNet = true;
		HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL2);
		try {
			androidHttpTransport2.call(SOAP_ACTION2, envelope2);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		try {

			SoapObject response2 = (SoapObject) envelope2.getResponse();

			theme_name_file = new String[response2.getPropertyCount()];
			int i = 0;
			for (i = 0; i < response2.getPropertyCount(); i++) {

				theme_name_file[i] = "" + response2.getProperty(i).toString()
						.substring(0, response2.getProperty(i).toString().lastIndexOf("."));
			}

		} catch (SoapFault e) {
			theme_name_file = new String[0];

		} catch (NullPointerException e) {
			Log.e("main", "null pointer " + e);
			theme_name_file = new String[0];
		} catch (Exception e) {
			theme_name_file = new String[0];
		}
		try {
			// Names pair by index across the two responses. An index past the end of theme_name
			// throws, and the empty catch keeps the entries added so far.
			for (int i = 0; i < theme_name_file.length; i++) {
				if (!isInstalled(theme_name_file[i])) {
					// The display name comes from the Themes call, followed by a .png thumbnail
					// URL and a .zip download URL, both built from the package name and the
					// ThemeThumb file name.
					themeList.add(new OnlineThemeItem(theme_name[i],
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

	/**
	 * Makes one blocking call for the given package and folder. It returns the stripped file
	 * names, or an empty array when reading the response fails.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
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
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);
		PropertyInfo email = new PropertyInfo();
		email.setName("UserId");
		email.setValue(ServiceCredentials.email);
		request.addProperty(email);
		PropertyInfo password = new PropertyInfo();
		password.setName("Password");
		password.setValue(ServiceCredentials.password);
		request.addProperty(password);
		PropertyInfo pName = new PropertyInfo();
		pName.setName("PackageId");
		pName.setValue(packageName);
		request.addProperty(pName);
		PropertyInfo folder_name = new PropertyInfo();
		folder_name.setName("FolderName");
		folder_name.setValue(folder);
		request.addProperty(folder_name);
		PropertyInfo calltype = new PropertyInfo();
		calltype.setName("CallActionName");
		calltype.setValue("name");
		request.addProperty(calltype);

		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		// Strips extensions as fetchThemes does; this single catch covers every read failure.
		try {
			SoapObject response = (SoapObject) envelope.getResponse();
			theme_name = new String[response.getPropertyCount()];
			int i = 0;
			for (i = 0; i < response.getPropertyCount(); i++) {
				theme_name[i] = "" + response.getProperty(i).toString()
						.substring(0, response.getProperty(i).toString().lastIndexOf("."));

			}

		} catch (Exception e) {
			theme_name = new String[0];

		}

		return theme_name;

	}

}
