package com.fenlalia.jiaxinwifi.main.activitys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.Accounts;
import standin.StandInServer;

/** The account jobs (log in, third-party, register, forgot/change password, switch user, profile, feedback). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Seeded from the clock in seconds modulo 10,000,000 so numbers differ between runs; newMobile
	 * pads it to eight digits after 139, so 1234567 gives 13901234567. It also feeds the WeChat
	 * identity ids.
	 */
	private static int next = (int) (System.currentTimeMillis() / 1000 % 10000000);
	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
		// DBUtil and DialogUtils.popupWindow are static and outlive one test, so both are reset
		// here; otherwise one test's user or popup could leak into the next.
		DBUtil.clearDH(null);
		DialogUtils.popupWindow = null;
	}

	/** A mobile number no test has used. */
	private static String newMobile() {
		// Post-increment gives every call a different number within the run.
		return String.format("139%08d", next++);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times at 30 ms, about 9 s in all, and idles the main looper each round;
		// the final assert fails the test if the condition never held.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(30);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for the toast the screen shows after the server answered. */
	private static String toastAfter(Activity a, int clickId) throws InterruptedException {
		// Resets first so a toast from an earlier step cannot satisfy the wait; the text returned
		// is whichever toast is latest once one has appeared.
		ShadowToast.reset();
		a.findViewById(clickId).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The screen the activity started, waiting for it. */
	private static Intent started(Activity a) throws InterruptedException {
		// peek waits without consuming the intent; get then removes it, so the next started() call
		// sees the following start.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Opens the main screen that the intent starts, and its left menu; returns the nick shown there. */
	private static String mainScreenNick(Intent intent) {
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity main = open(MainActivity.class, intent);
		// The title bar's back button opens the left menu; idling afterwards lets its views update
		// before the nick is read.
		main.findViewById(R.id.back_btn).performClick();
		shadowOf(getMainLooper()).idle();
		return ((TextView) main.findViewById(R.id.my_nickName_text)).getText().toString();
	}

	private static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	/** Logs in through the login screen; returns the screen it went on to. */
	private Intent logIn(String name, String password) throws InterruptedException {
		// Built with a null intent, so the login screen starts without extras; the asserted toast
		// shows the server accepted the credentials before started() waits.
		LoginActivity a = open(LoginActivity.class, null);
		type(a, R.id.login_username_editText, name);
		type(a, R.id.login_password_editText, password);
		assertEquals("登录成功", toastAfter(a, R.id.login_login_btn));
		return started(a);
	}

	private Accounts.User account(String password) {
		return server.accounts.add(newMobile(), password);
	}

	@Test
	public void logInOpensTheMainScreenAndStoresTheUser() throws Exception {
		Accounts.User u = account("pass123");
		assertEquals(MainActivity.class.getName(), cls(logIn(u.userName, "pass123")));
		// The password is checked on the local copy too, since later screens such as change
		// password compare against what was stored.
		User local = DBUtil.queryUser(RuntimeEnvironment.getApplication());
		assertEquals(u.userName, SharedPreferencesUtils.getUserName(RuntimeEnvironment.getApplication()));
		assertEquals(u.userId, local.getUserId());
		assertEquals("pass123", local.getPassWord());
	}

	@Test
	public void weChatLogInRegistersTheWeChatAccount() throws Exception {
		// A unique WeChat id makes each run register a new account; the identity is cleared at the
		// end so other tests' third-party clicks find none.
		ShareSDK.setIdentity(Wechat.NAME, "wx" + next++, "token1");
		LoginActivity a = open(LoginActivity.class, null);
		assertEquals("登录成功", toastAfter(a, R.id.login_wechat));
		assertEquals(MainActivity.class.getName(), cls(started(a)));
		User local = DBUtil.queryUser(a);
		// The local user and the server record must carry the same registration type.
		assertEquals("200401", local.getRegType());
		assertEquals("200401", server.accounts.get(local.getUserName()).regType);
		ShareSDK.setIdentity(Wechat.NAME, null, null);
	}

	/** Registers through the two steps from the screen's register button; returns step 2. */
	private Regist_ForgetActivity register(Activity from, String mobile, String password) throws InterruptedException {
		// Step 1 is reached through the screen's own button, so the intent the originating screen
		// builds is what step 1 runs with.
		from.findViewById(R.id.login_reg_btn).performClick();
		GetVerificationCodeActivity step1 = open(GetVerificationCodeActivity.class, started(from));
		type(step1, R.id.login_username_editText, mobile);
		step1.findViewById(R.id.next_btn).performClick();
		Regist_ForgetActivity step2 = open(Regist_ForgetActivity.class, started(step1));
		// Reads the code the server issued for this mobile when step 1 asked for one.
		type(step2, R.id.forget_code_editText, server.accountApi.code(mobile));
		type(step2, R.id.forget_pwd_editText1, password);
		type(step2, R.id.forget_pwd_editText2, password);
		// step2 is returned so the caller can take the intent it starts next.
		assertEquals("注册奖励积分已到账", toastAfter(step2, R.id.forget_ok_btn));
		return step2;
	}

	@Test
	public void registerWithTheCodeFromTheServer() throws Exception {
		String mobile = newMobile();
		Regist_ForgetActivity step2 = register(open(LoginActivity.class, null), mobile, "first1");
		assertEquals("first1", server.accounts.get(mobile).password);
		assertEquals(mobile, DBUtil.queryUser(step2).getUserName());
		// A new registration is stored locally with 50 points once the reward toast has shown.
		assertEquals("50", DBUtil.queryUser(step2).getUserJifen());
		// A fresh account has no nick, so the menu shows the label with nothing after it.
		assertEquals("昵称：", mainScreenNick(started(step2)));
	}

	@Test
	public void forgotPasswordSetsANewOneAndLogsIn() throws Exception {
		Accounts.User u = account("old123");
		// is_regist false runs step 1 in forgot-password mode; the same two activities serve both
		// flows.
		GetVerificationCodeActivity step1 = open(GetVerificationCodeActivity.class,
				new Intent().putExtra("is_regist", false));
		type(step1, R.id.login_username_editText, u.userName);
		step1.findViewById(R.id.next_btn).performClick();
		Regist_ForgetActivity step2 = open(Regist_ForgetActivity.class, started(step1));
		type(step2, R.id.forget_code_editText, server.accountApi.code(u.userName));
		type(step2, R.id.forget_pwd_editText1, "new123");
		type(step2, R.id.forget_pwd_editText2, "new123");
		assertEquals("密码已重置，登录成功", toastAfter(step2, R.id.forget_ok_btn));
		assertEquals(MainActivity.class.getName(), cls(started(step2)));
		// The assert reads u itself, so it relies on accounts.add returning the record the server
		// later updates.
		assertEquals("new123", u.password);
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception {
		Accounts.User u = account("old123");
		logIn(u.userName, "old123");
		ChangePWDActivity a = open(ChangePWDActivity.class, null);
		type(a, R.id.changepwd_oldpwd_editText, "old123");
		type(a, R.id.changepwd_newpwd_editText, "new456");
		type(a, R.id.changepwd_newpwd2_editText, "new456");
		assertEquals("密码修改成功", toastAfter(a, R.id.changepwd_submit_btn));
		assertEquals("new456", DBUtil.queryUser(a).getPassWord());
		// logIn asserts the success toast itself, so this proves the server took the new password,
		// not just the local copy.
		logIn(u.userName, "new456");
	}

	@Test
	public void switchUserLogsInTheOtherAccount() throws Exception {
		Accounts.User first = account("one111"), second = account("two222");
		logIn(first.userName, "one111");
		ChangeUserActivity a = open(ChangeUserActivity.class, null);
		// The switch screen shows the logged-in user before anything changes.
		assertEquals(first.userName, ((TextView) a.findViewById(R.id.changeuser_username_text)).getText().toString());
		type(a, R.id.changeuser_username_editText, second.userName);
		type(a, R.id.changeuser_pwd_editText, "two222");
		assertEquals("切换账号成功", toastAfter(a, R.id.changeuser_sure_btn));
		assertEquals(MainActivity.class.getName(), cls(started(a)));
		assertEquals(second.userId, DBUtil.queryUser(a).getUserId());
	}

	@Test
	public void editProfileSavesNickAndEmail() throws Exception {
		Accounts.User u = account("pass123");
		logIn(u.userName, "pass123");
		ChangeUserInfoActivity a = open(ChangeUserInfoActivity.class, null);
		type(a, R.id.changeuserinfo_nick_editText, "小王");
		type(a, R.id.changeuserinfo_email_editText, "wang@example.com");
		type(a, R.id.changeuserinfo_age_editText, "30");
		assertEquals("资料已保存", toastAfter(a, R.id.changeuserinfo_save_btn));
		assertTrue(a.isFinishing());
		// A plain intent is used because the profile screen has already finished; the nick shown
		// must come from the saved data.
		assertEquals("昵称：小王", mainScreenNick(new Intent(a, MainActivity.class)));
		assertEquals("小王", u.nick);
		assertEquals("wang@example.com", u.email);
		User local = DBUtil.queryUser(a);
		assertEquals("小王", local.getNick());
		assertEquals("wang@example.com", local.getEmail());
	}

	@Test
	public void feedbackIsStoredOnTheServer() throws Exception {
		Accounts.User u = account("pass123");
		logIn(u.userName, "pass123");
		FeedbackActivity a = open(FeedbackActivity.class, null);
		type(a, R.id.feedback_editText, "连不上热点");
		assertEquals("提交成功，感谢您的反馈", toastAfter(a, R.id.feedback_submit_btn));
		// Takes the last stored feedback because earlier tests in the same run may have added
		// others.
		standin.AccountApi.Feedback f = server.accountApi.feedback.get(server.accountApi.feedback.size() - 1);
		assertEquals(u.userName, f.userName);
		// The stored text has a prefix the screen adds ahead of what the user typed, separated by
		// a space.
		assertEquals("连接问题 连不上热点", f.text);
	}

	@Test
	public void logInRefusesEmptyFieldsAndBadCredentials() throws Exception {
		Accounts.User u = account("right1");
		LoginActivity a = open(LoginActivity.class, null);
		// Each press follows one more filled field, so the order of messages shows the checks run:
		// user name, password, then the server on the password, then on the account.
		assertEquals("请输入用户名", toastAfter(a, R.id.login_login_btn));
		type(a, R.id.login_username_editText, u.userName);
		assertEquals("请输入密码", toastAfter(a, R.id.login_login_btn));
		type(a, R.id.login_password_editText, "wrong1");
		assertEquals("您的登录密码有误，请重新输入", toastAfter(a, R.id.login_login_btn));
		type(a, R.id.login_username_editText, newMobile());
		assertEquals("您的登录账号有误，请重新输入", toastAfter(a, R.id.login_login_btn));
		assertNull(shadowOf(a).getNextStartedActivity());
		// None of the refusals started a screen or stored a user name.
		assertEquals("", SharedPreferencesUtils.getUserName(a));
	}

	@Test
	public void registerRefusesATakenNumberUnequalPasswordsAndAnExpiredCode() throws Exception {
		GetVerificationCodeActivity step1 = open(GetVerificationCodeActivity.class,
				new Intent().putExtra("is_regist", true));
		type(step1, R.id.login_username_editText, account("pass123").userName);
		assertEquals("您使用的手机号码已被注册", toastAfter(step1, R.id.next_btn));
		String mobile = newMobile();
		type(step1, R.id.login_username_editText, mobile);
		// With validSeconds 0 the code issued on this click expires at once; it is set back to 120
		// before step 2 opens, so later tests get valid codes.
		server.accountApi.validSeconds = 0;
		step1.findViewById(R.id.next_btn).performClick();
		Intent next = started(step1);
		server.accountApi.validSeconds = 120;
		Regist_ForgetActivity step2 = open(Regist_ForgetActivity.class, next);
		type(step2, R.id.forget_code_editText, server.accountApi.code(mobile));
		type(step2, R.id.forget_pwd_editText1, "pass123");
		type(step2, R.id.forget_pwd_editText2, "pass321");
		// The password mismatch is reported before the expired code.
		assertEquals("两次输入的密码不一致", toastAfter(step2, R.id.forget_ok_btn));
		type(step2, R.id.forget_pwd_editText2, "pass123");
		assertEquals("您输入的验证码错误或者失效", toastAfter(step2, R.id.forget_ok_btn));
		// Neither refusal created an account for the mobile.
		assertNull(server.accounts.get(mobile));
	}

	@Test
	public void forgotPasswordTakesOnlyAKnownMobileOrEmail() throws Exception {
		GetVerificationCodeActivity a = open(GetVerificationCodeActivity.class, null);
		type(a, R.id.login_username_editText, "abc");
		a.findViewById(R.id.next_btn).performClick();
		// Input that is neither a mobile nor an email is reported in the screen's error text, not
		// as a toast.
		assertEquals("请输入正确的手机号码或邮箱",
				((TextView) a.findViewById(R.id.error_textView)).getText().toString());
		type(a, R.id.login_username_editText, newMobile());
		// A well-formed but unknown mobile passes the screen's check and is refused with the
		// server's account message.
		assertEquals("您的登录账号有误，请重新输入", toastAfter(a, R.id.next_btn));
	}

	@Test
	public void changePasswordRefusesAWrongOldPassword() throws Exception {
		Accounts.User u = account("old123");
		logIn(u.userName, "old123");
		ChangePWDActivity a = open(ChangePWDActivity.class, null);
		type(a, R.id.changepwd_oldpwd_editText, "bad123");
		type(a, R.id.changepwd_newpwd_editText, "new456");
		type(a, R.id.changepwd_newpwd2_editText, "new456");
		assertEquals("旧密码不正确", toastAfter(a, R.id.changepwd_submit_btn));
		assertEquals("old123", u.password);
		// Both the server and the local copy keep the old password.
		assertEquals("old123", DBUtil.queryUser(a).getPassWord());
	}

	@Test
	public void switchUserRefusesTheSameAccountAndAWrongPassword() throws Exception {
		Accounts.User u = account("one111");
		logIn(u.userName, "one111");
		ChangeUserActivity a = open(ChangeUserActivity.class, null);
		type(a, R.id.changeuser_username_editText, u.userName);
		type(a, R.id.changeuser_pwd_editText, "one111");
		// The account already logged in is refused even with its correct password.
		assertEquals("该账号已登录", toastAfter(a, R.id.changeuser_sure_btn));
		type(a, R.id.changeuser_username_editText, account("two222").userName);
		type(a, R.id.changeuser_pwd_editText, "bad222");
		assertEquals("您的登录密码有误，请重新输入", toastAfter(a, R.id.changeuser_sure_btn));
		// After both refusals the stored user is still the original one.
		assertEquals(u.userName, DBUtil.queryUser(a).getUserName());
	}

	@Test
	public void anAccountRegisteredWhileAnotherIsLoggedInKeepsItsOwnDataAfterARestart() throws Exception {
		Accounts.User first = account("one111");
		logIn(first.userName, "one111");
		String mobile = newMobile();
		register(open(ChangeUserActivity.class, null), mobile, "two222");
		// clearDH(null) drops the static DBUtil state, as a restart would; the stored user must
		// then be the newly registered mobile, not first.
		DBUtil.clearDH(null);
		assertEquals(mobile, DBUtil.queryUser(RuntimeEnvironment.getApplication()).getUserName());
	}

	@Test
	public void aCancelledThirdPartySignInSendsNothing() throws Exception {
		LoginActivity a = open(LoginActivity.class, null);
		a.findViewById(R.id.login_QQ).performClick();
		shadowOf(getMainLooper()).idle();
		// A QQ click with no identity set leaves no DialogUtils popup showing and starts no
		// screen.
		assertTrue(!DialogUtils.popIsShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
