/*
 * One screen that either logs in or registers, chosen by the boolean "is_login" extra. submitForm
 * validates the fields. In login mode it posts at once. In register mode it first starts IcLicense
 * with request code 9, and posts only after that activity returns rval 1 with the form values
 * echoed back. registerAccount sends a JSON body through JsonPostTask and disables the form.
 * handleLoginResponse then parses the reply, stores the token, starts cloud sync and signals the
 * UI with message ids posted to LoginMessageHandler. A request-code-22 result from the image
 * uploader ends the activity as logged in.
 */
package com.dortevik.zentimerlite2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.welvotro.sync.CloudFacade;
import co.welvotro.ga.GaEvent;
import co.welvotro.ga.GaLabel;
import co.welvotro.ga.GaScreen;
import co.welvotro.ui.ProfileImageUploader;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AuthSession;
import unnamed.JsonPostTask;
import unnamed.LocalStore;
import unnamed.LoginCancelClickListener;
import unnamed.LoginMessageHandler;
import unnamed.LoginOkClickListener;
import unnamed.RegistrationResponseHandler;
import unnamed.SelectImageClickListener;
import unnamed.ServerConfig;
import unnamed.SkipImageClickListener;

public class ItcLogin extends BaseActivity {
	/**
	 * False means register mode; set from the extras in onCreate and read for validation, button
	 * text and the request body.
	 */
	private boolean loginMode = false;
	private Button okButton;
	private Button cancelButton;
	private EditText emailField;
	private EditText passwordField;
	private EditText firstNameField;
	private TextView firstNameLabel;
	private EditText locationField;
	private TextView locationLabel;
	private TextView locationInfoLabel;
	/**
	 * Created at the end of onCreate, and sendMessage needs it, so messages can only be posted
	 * after onCreate.
	 */
	private Handler handler = null;
	/**
	 * These four hold the values that registerAccount actually sends; login mode fills them from
	 * the form, register mode from the IcLicense result.
	 */
	private String email;
	private String password;
	private String firstName;
	private String location;
	/**
	 * Either the server's e1 text or a local fallback; showServerMessage displays it.
	 */
	private String serverMessage;

	public static void sendAccountReady(ItcLogin login) {
		login.sendMessage(1003);
	}

	/**
	 * The message carries only its id, and the handler chooses the action for each id.
	 */
	private void sendMessage(int msgId) {
		Message m = new Message();
		m.what = msgId;
		this.handler.sendMessage(m);
	}

	public static void finishFromUpload(ItcLogin login) {
		login.finishWithResult();
	}

	private void finishWithResult() {
		// Marks the user logged in, then hands result code -1 with an empty intent back to the
		// caller.
		ZtUtil.setLoggedIn(this, true);
		Intent i = new Intent();
		setResult(-1, i);
		finish();
	}

	public static void openImageUpload(ItcLogin login) {
		Intent i = new Intent(login, ProfileImageUploader.class);
		login.startActivityForResult(i, 22);
	}
	
	public static void submitForm(ItcLogin login) {
		// All four fields are trimmed, so whitespace-only input counts as empty.
		String email = login.emailField.getText().toString().trim();
		String pw = login.passwordField.getText().toString().trim();
		String first = login.firstNameField.getText().toString().trim();
		String loc = login.locationField.getText().toString().trim();
		// Only checks that each of the two searched characters occurs somewhere in the text; their
		// order and position are not checked.
		int atind = email.indexOf(64);
		int dotind = email.indexOf(46);
		if (atind < 0 || dotind < 0) {
			ZtUtil.showMessage(login, "Please enter a valid email address");
			login.emailField.requestFocus();
		} else if (pw.length() < 4) {
			ZtUtil.showMessage(login, "Password must be at least 4 characters");
			login.passwordField.requestFocus();
		} else if (!login.loginMode && first.length() <= 0) {
			ZtUtil.showMessage(login, "Please enter a valid first name");
			login.firstNameField.requestFocus();
		} else {
			if (login.loginMode) {
				login.email = email;
				login.password = pw;
				login.registerAccount();
				
			} else {
				// The values travel as extras and must come back in IcLicense's result, because
				// case 9 of onActivityResult reads them from there.
				Intent data = new Intent(login, IcLicense.class);
				data.putExtra("EMAIL", email);
				data.putExtra("PW", pw);
				data.putExtra("FIRST_NAME", first);
				data.putExtra("LOCATION", loc);
				login.startActivityForResult(data, 9);
			}
		}

	}

	/**
	 * Disabling also blocks cancel and replaces the button text, so nothing can be submitted twice
	 * while a request is pending; enabling restores the text for the current mode.
	 */
	private void setFormEnabled(boolean enable) {
		if (enable) {
			this.okButton.setEnabled(true);
			this.cancelButton.setEnabled(true);
			String text = this.loginMode ? "Login" : "Register";
			this.okButton.setText(text);
		} else {
			this.okButton.setEnabled(false);
			this.cancelButton.setEnabled(false);
			this.okButton.setText("Please Wait...");
		}

	}

	private void registerAccount() {
		try {
			// The fixed fields go with every request; name and location are added only when
			// registering.
			JSONObject json = new JSONObject();
			json.put("e1", this.email);
			json.put("p1", this.password);
			json.put("d1", "2");
			json.put("a5", "1");
			json.put("v1", "F");
			json.put("a1", "yes");
			if (!this.loginMode) {
				json.put("n1", this.firstName);
				json.put("l1", this.location);
			}

			String url = ServerConfig.baseUrl()
					+ "/devserve/ic_register";
			JsonPostTask rt = new JsonPostTask(url,
					new RegistrationResponseHandler(this));
			// Once sent, the form stays disabled until enableForm is called.
			rt.send(json.toString());
			this.setFormEnabled(false);
		} catch (Exception ex) {
			ZtUtil.showMessage(this, "Unable to complete operation");
			this.setFormEnabled(true);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 9:
			if (data != null) {
				Bundle extras = data.getExtras();
				// A missing rval defaults to -1, so such a result sends nothing.
				int rval = extras.getInt("rval", -1);
				if (rval == 1) {
					this.email = extras.getString("EMAIL");
					this.password = extras.getString("PW");
					this.firstName = extras.getString("FIRST_NAME");
					this.location = extras.getString("LOCATION");
					this.registerAccount();
				}
			}
			break;
		// Any result from the uploader, whatever its result code, finishes the activity as logged
		// in.
		case 22:
			this.finishWithResult();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.itc_login);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.okButton = (Button) this.findViewById(R.id.login_btn_ok);
		this.cancelButton = (Button) this.findViewById(R.id.login_btn_cancel);
		this.emailField = (EditText) this.findViewById(R.id.login_email);
		this.passwordField = (EditText) this.findViewById(R.id.login_pw1);
		this.firstNameField = (EditText) this
				.findViewById(R.id.login_first_name);
		this.firstNameLabel = (TextView) this
				.findViewById(R.id.login_first_name_lbl);
		this.locationLabel = (TextView) this
				.findViewById(R.id.login_location_lbl);
		this.locationField = (EditText) this.findViewById(R.id.login_location);
		this.locationInfoLabel = (TextView) this
				.findViewById(R.id.login_location_info_lbl);
		this.cancelButton.setOnClickListener(new LoginCancelClickListener(this));
		this.okButton.setOnClickListener(new LoginOkClickListener(this));
		// Without extras the screen stays in register mode.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			this.loginMode = extras.getBoolean("is_login", false);
		}
		if (this.loginMode) {
			// The registration-only fields take no space in login mode.
			this.firstNameField.setVisibility(View.GONE);
			this.firstNameLabel.setVisibility(View.GONE);
			this.locationField.setVisibility(View.GONE);
			this.locationLabel.setVisibility(View.GONE);
			this.locationInfoLabel.setVisibility(View.GONE);
			this.okButton.setText("Login");
			// The password is the last visible field in login mode.
			this.passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
			this.setTitle("  Insight Timer - Login");
			GaScreen.SIGN_IN_PAGE.hit(this);
		} else {
			this.setTitle("  Insight Timer - Register");
			// The email is prefilled only when exactly one account of this type exists; with none
			// or several the field stays empty and focus is not moved.
			Account[] accs = AccountManager.get(this).getAccountsByType(
					"com.google");
			Account acc = null;
			if (accs.length == 1) {
				acc = accs[0];
			}

			if (acc != null) {
				this.emailField.setText(acc.name);
				this.passwordField.requestFocus();
			}

			GaScreen.SIGN_UP_PAGE.hit(this);
		}

		this.handler = new LoginMessageHandler(this);
	}

	public static void enableForm(ItcLogin login) {
		login.setFormEnabled(true);
	}

	public static void showServerError(ItcLogin login) {
		ZtUtil.showMessage(login, "Unable to communicate with server");
	}

	public static void showServerMessage(ItcLogin login) {
		ZtUtil.showMessage(login, login.serverMessage);
	}

	public static void showImagePrompt(ItcLogin login) {
		AlertDialog.Builder alert = new AlertDialog.Builder(login);
		alert.setMessage("Would you like to upload a profile picture from your device?")
				.setPositiveButton("Select Image", new SelectImageClickListener(login))
				.setNegativeButton("No Thanks", new SkipImageClickListener(login)).show();
	}

	/**
	 * A reply whose r1 is 1 carries the token in r2; any other value is an error with its text in
	 * e1 and posts message 1004.
	 */
	public static void handleLoginResponse(ItcLogin login, String responseText) {
	   // Created before the try so that the finally block can close it on every path, even when
	   // open was never reached.
	   LocalStore pld = new LocalStore(login);

		try {
			JSONObject json = new JSONObject(responseText);
			int rval = json.getInt("r1");
			if (rval != 1) {
				login.serverMessage = json.getString("e1");
				Log.e("22ZenTimer", "gotRegistration: rval=" + rval);
				login.sendMessage(1004);
			} else {
				String token = json.getString("r2");
				// The token is saved before the empty check, so an empty token also overwrites any
				// earlier one.
				SharedPreferences.Editor edit = login.getSharedPreferences("ZenTimerPrefs", 0).edit();
				edit.putString("sk_token", token);
				edit.commit();
				// The session hook runs only for a non-empty token, but sync below is started with
				// whatever token came back.
				if (token != null && !token.isEmpty()) {
					AuthSession.onLogin(login, token);
				}

				// The store must be open before getUserId is read for the sync call.
				pld.open();
				CloudFacade.setToken(token, login);
				CloudFacade.startSync(login, pld.getUserId(), token, "", null);
				Window win = login.getWindow();
				// The keyboard is hidden only when some view holds focus.
				View curView = win.getCurrentFocus();
				if (curView != null) {
					InputMethodManager imm = (InputMethodManager) win
							.getContext().getSystemService("input_method");
					imm.hideSoftInputFromWindow(curView.getWindowToken(), 0);
				}

				// Success is posted after sync has started, then the analytics event matching the
				// mode is fired.
				login.sendMessage(1005);
				if (!login.loginMode) {
					GaEvent.REGISTER.fire(GaScreen.SIGN_UP_PAGE, login, GaLabel.FROM_HOME_SCREEN);
				} else {
					GaEvent.LOGIN.fire(GaScreen.SIGN_IN_PAGE, login);
				}
			}
		} catch (JSONException ex) {
			Log.e("22ZenTimer", "gotRegistration: " + ex.toString());
			login.serverMessage = "Unable to communicate with server";
			login.sendMessage(1004);
		} catch (Exception ex) {
			new StringBuilder().append("gotRegistration: ").append(ex.toString());
		} finally {
			pld.close();
		}

	}
}
