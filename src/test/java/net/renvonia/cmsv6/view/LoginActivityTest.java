package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorvilin.cms.R;

import net.renvonia.cmsv6.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private void tryLogin(LoginActivity login, String account, String pwd, String server, int toast) {
		((EditText) login.findViewById(R.id.login_editview_account)).setText(account);
		((EditText) login.findViewById(R.id.login_edittext_pwd)).setText(pwd);
		((EditText) login.findViewById(R.id.login_edittext_server)).setText(server);
		login.findViewById(R.id.lyLogin_lySave).performClick();
		AppHost.idle();
		assertEquals(login.getString(toast), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsGiveTheirToastAndStay() {
		LoginActivity login = AppHost.launch(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
		tryLogin(login, "", "demo", "host", R.string.login_account_empty);
		tryLogin(login, "demo", "", "host", R.string.login_pwd_empty);
		tryLogin(login, "demo", "demo", "", R.string.login_server_empty);
	}
}
