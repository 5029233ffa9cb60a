/*
 * Stand-in for the Nest server's account service and the native core's session (part of libNest's
 * stand-in): accounts kept in memory; ID/e-mail checks, join, login (ID/password, auth info after a join,
 * auto login of the device's saved user, guest), relogin, logout, unregister, ID/password mails,
 * profile, password, pictures and avatar. Every answer is computed from the accounts and the inputs.
 */
package stubs.nest;

import android.graphics.Bitmap;
import com.valdalin.nest.asynctask.BitmapDownloaderTask;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes.EventType;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import org.robolectric.RuntimeEnvironment;

public final class Accounts {
    static final int MIN_ID = 4, MAX_ID = 12, MIN_PWD = 4, MAX_PWD = 16, MAX_NAME = 20, MAX_GREETING = 60,
            MIN_PHONE = 7, MAX_PHONE = 11;

    public static final class Account {
        public String id, pwd = "", email = "", firstName = "", lastName = "", greeting = "", address = "",
                phone = "", birthYear = "0", birthMonth = "0", birthDay = "0", gender = "", avatar = "", pendingEmail;
        public final String[] pictures = new String[5];
        public boolean guest, emailVerified, locationActive = true, pushAgreed, justJoined;
        public long socialScore, socialTime, lastSocialScore;
        /** The device locale when the account was made, like "en_US" (rankings show its country). */
        public String locale = java.util.Locale.getDefault().toString();
        public float latitude, longitude;
    }

    /** A mail the server sent (ID reminder, password, verification). */
    public static final class Mail {
        public final String to, subject, body;
        private final Runnable link;
        Mail(String to, String subject, String body) { this(to, subject, body, null); }
        Mail(String to, String subject, String body, Runnable link) {
            this.to = to; this.subject = subject; this.body = body; this.link = link;
        }
        /** The reader follows the mail's link: a verification mail verifies its address. */
        public void open() { if (link != null) link.run(); }
    }

    private static final LinkedHashMap<String, Account> accounts = new LinkedHashMap<>();
    /** Users saved on this device for auto login, last one first to be used. */
    private static final LinkedHashSet<String> deviceUsers = new LinkedHashSet<>();
    public static final ArrayList<Mail> outbox = new ArrayList<>();
    static Account current, pendingAuth;
    static String guestID;
    static boolean didLogin;
    private static int sessions;
    static String authKey = "";

    private Accounts() { }

    static void reset() {
        accounts.clear();
        deviceUsers.clear();
        outbox.clear();
        current = pendingAuth = null;
        guestID = null;
        didLogin = false;
        sessions = 0;
        authKey = "";
    }

    public static Account get(String id) { return id == null ? null : accounts.get(id.toLowerCase()); }
    public static Collection<Account> all() { return accounts.values(); }
    public static Account current() { return current; }
    public static String currentID() { return current == null ? null : current.id; }

    public static Account seed(String id, String pwd, String email) {
        Account a = new Account();
        a.id = id;
        a.pwd = pwd;
        a.email = email;
        a.address = Locale.getDefault().getDisplayCountry(Locale.ENGLISH);
        accounts.put(id.toLowerCase(), a);
        return a;
    }

    static Account byEmail(String email) {
        for (Account a : accounts.values()) if (!email.isEmpty() && a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    static boolean validEmail(String email) {
        int at = email.indexOf('@');
        return at > 0 && email.indexOf('.', at) > at + 1 && !email.endsWith(".");
    }

    /** Why an ID cannot be used, as the event that says so, or null when it is free. */
    static EventType idFault(String id) {
        if (!id.matches("[a-zA-Z0-9]*")) return EventType.ET_OnJoinInvalidLetters;
        if (id.length() < MIN_ID || id.length() > MAX_ID) return EventType.ET_OnJoinInvalidLetterCount;
        return get(id) != null ? EventType.ET_OnJoinDuplicatedID : null;
    }

    /** The first three free IDs made of the taken one and a number, kept within the length limit. */
    static String[] suggestions(String id) {
        String[] out = new String[3];
        for (int n = 1, found = 0; found < 3; n++) {
            String num = Integer.toString(n);
            String base = id.length() + num.length() > MAX_ID ? id.substring(0, MAX_ID - num.length()) : id;
            if (get(base + num) == null) out[found++] = base + num;
        }
        return out;
    }

    static long checkID(String id) {
        long rid = NestCore.request();
        EventType fault = idFault(id);
        if (fault == EventType.ET_OnJoinDuplicatedID) NestCore.post(fault, rid, suggestions(id));
        else NestCore.post(fault == null ? EventType.ET_OnJoinIDOK : fault, rid, id);
        return rid;
    }

    static long checkEmail(String email) {
        long rid = NestCore.request();
        if (!validEmail(email)) fail(rid, "The e-mail address is not valid.");
        else NestCore.post(byEmail(email) == null ? EventType.ET_OnJoinEMailOK : EventType.ET_OnJoinDuplicatedEMail,
                rid, email);
        return rid;
    }

    /** Join as the sign-up form calls it: the e-mail comes in the phone-number slot. */
    static long join(String id, String pwd, String email) {
        long rid = NestCore.request();
        if (idFault(id) != null) fail(rid, "This ID cannot be used.");
        else if (pwd.length() < MIN_PWD || pwd.length() > MAX_PWD) fail(rid, "The password length is not valid.");
        else if (!validEmail(email) || byEmail(email) != null) fail(rid, "This e-mail cannot be used.");
        else {
            Account a = seed(id, pwd, email);
            a.justJoined = true;
            pendingAuth = a;
            verifyMail(a, a.email);
            NestCore.post(EventType.ET_OnJoin, rid, id);
        }
        return rid;
    }

    static boolean loginUsingAuthInfo() {
        Account a = pendingAuth;
        pendingAuth = null;
        if (a == null || get(a.id) != a) return false;
        begin(NestCore.request(), a, EventType.ET_OnLogin);
        return true;
    }

    static long login(String id, String pwd) {
        long rid = NestCore.request();
        Account a = get(id);
        if (a == null || a.guest || !a.pwd.equals(pwd)) fail(rid, "The ID or password is incorrect.");
        else if (current != null && current != a) {
            // another user's session is open on this device: it ends, and the login is asked again
            logout();
            NestCore.post(EventType.ET_OnReLogin, rid, a.id, pwd);
        } else begin(rid, a, EventType.ET_OnLogin);
        return rid;
    }

    /** The NXJ web page logged the user in (or joined): "id gamekey certkey". */
    static void webLogin(long rid, String id, boolean join) {
        Account a = get(id);
        if (a == null) a = seed(id, "", "");
        a.justJoined = join;
        begin(rid, a, EventType.ET_OnLogin);
    }

    static long autoLogin() {
        long rid = NestCore.request();
        Account a = savedUser();
        if (a == null || a.pwd.isEmpty()) fail(rid, "No saved user on this device.");
        else begin(rid, a, EventType.ET_OnLogin);
        return rid;
    }

    static long guestLogin() {
        long rid = NestCore.request();
        Account a = get(guestID);
        if (a == null) {
            int n = accounts.size() + 1;
            while (get("guest" + n) != null) n++;
            a = seed("guest" + n, "", "");
            a.guest = true;
            guestID = a.id;
        }
        begin(rid, a, EventType.ET_OnGuestLogin);
        return rid;
    }

    /** The login sequence the entry screens and the greeting follow. */
    static void begin(long rid, Account a, EventType loginEvent) {
        current = a;
        didLogin = false;
        authKey = Integer.toHexString((a.id + ":" + (++sessions)).hashCode());
        deviceUsers.remove(a.id);
        if (NestCore.autoLogin) deviceUsers.add(a.id);
        NestCore.post(EventType.ET_OnStartLoginProcess, rid);
        NestCore.post(loginEvent, rid, a.id);
        NestCore.post(EventType.ET_OnReceiveUserInfo, rid, a.id);
        renewNews(rid, a.id);
        if (NestCore.push && !a.pushAgreed) NestCore.post(EventType.ET_OnPushAccepted, rid);
        NestCore.post(() -> didLogin = true, EventType.ET_OnEndLoadingProcess, rid);
    }

    /** ET_OnRenewUserNews: the user's new-message and new-comment counts. */
    static void renewNews(long rid, String id) {
        NestCore.post(EventType.ET_OnRenewUserNews, rid, Integer.toString(Content.newMessageCount(id)),
                Integer.toString(Content.newCommentCount(id)));
    }

    static Account savedUser() {
        String last = null;
        for (String id : deviceUsers) last = id;
        return get(last);
    }

    /** ET_OnReceiveDeviceUserList: [userID, "true" when it can log in by itself] or nothing. */
    static String[] deviceUserList() {
        Account a = savedUser();
        return a == null ? new String[0] : new String[] {a.id, Boolean.toString(!a.pwd.isEmpty())};
    }

    static void logout() {
        if (current == null) return;
        String id = current.id;
        deviceUsers.remove(id);
        current = null;
        didLogin = false;
        authKey = "";
        NestCore.post(EventType.ET_OnLogout, NestCore.request(), id);
    }

    static void unregister() {
        Account a = current;
        if (a == null) return;
        logout();
        accounts.remove(a.id.toLowerCase());
        if (a.id.equals(guestID)) guestID = null;
        Social.removeUser(a.id);
        NestCore.post(EventType.ET_OnUnregister, NestCore.request(), a.id);
    }

    static long agreementPush() {
        long rid = NestCore.request();
        if (Social.loggedIn(rid)) {
            current.pushAgreed = true;
            NestCore.post(EventType.ET_OnReceivedPushValue, rid, "true");
        }
        return rid;
    }

    /** Find-ID mail: the IDs joined with this address. */
    static long ecertID(String email) {
        long rid = NestCore.request();
        StringBuilder ids = new StringBuilder();
        for (Account a : accounts.values()) if (!email.isEmpty() && a.email.equalsIgnoreCase(email)) ids.append(' ').append(a.id);
        if (ids.length() == 0) NestCore.post(EventType.ET_OnEcertInvalidEmail, rid);
        else {
            mail(email, "Your Nest ID", "Your ID:" + ids);
            NestCore.post(EventType.ET_OnEcertId, rid, email);
        }
        return rid;
    }

    /** Password mail, as the screen sends it: (ID, e-mail), either may be empty. A new password is mailed. */
    static long ecertPassword(String id, String email) {
        long rid = NestCore.request();
        Account a = id.isEmpty() ? byEmail(email) : get(id);
        if (a == null || a.guest) NestCore.post(id.isEmpty() ? EventType.ET_OnEcertDontExistEmail : EventType.ET_OnEcertInvalidId, rid);
        else if (!email.isEmpty() && !a.email.equalsIgnoreCase(email) || a.email.isEmpty())
            NestCore.post(EventType.ET_OnEcertInvalidPwEmail, rid);
        else {
            a.pwd = Integer.toString(Math.abs((a.id + rid + System.nanoTime()).hashCode()) % 900000 + 100000);
            mail(a.email, "Your new Nest password", "ID: " + a.id + " password: " + a.pwd);
            NestCore.post(EventType.ET_OnEcertPwd, rid, a.email);
        }
        return rid;
    }

    static long ecertResend() {
        long rid = NestCore.request();
        String to = current == null ? "" : current.pendingEmail != null ? current.pendingEmail : current.email;
        if (to.isEmpty()) fail(rid, "There is no e-mail address to verify.");
        else {
            verifyMail(current, to);
            NestCore.post(EventType.ET_OnEcertResend, rid, to);
        }
        return rid;
    }

    static long changeEmail(String email) {
        long rid = NestCore.request();
        Account other = byEmail(email);
        if (current == null || !validEmail(email) || other != null && other != current)
            fail(rid, "This e-mail cannot be used.");
        else {
            setEmail(email);
            NestCore.post(EventType.ET_OnChangedEmail, rid, email);
        }
        return rid;
    }

    /** A new address takes effect once verified: until then the account keeps the old one. */
    private static void setEmail(String email) {
        current.pendingEmail = current.email.equalsIgnoreCase(email) ? null : email;
        if (current.pendingEmail != null) verifyMail(current, email);
    }

    private static void verifyMail(Account a, String address) {
        outbox.add(new Mail(address, "Verify your e-mail", "Verify this address for your Nest ID " + a.id + ".",
                () -> verify(a, address)));
    }

    /** The address becomes the account's, verified, unless the account is gone or the address moved on. */
    private static void verify(Account a, String address) {
        Account other = byEmail(address);
        if (get(a.id) != a || !address.equalsIgnoreCase(a.email) && !address.equalsIgnoreCase(a.pendingEmail)
                || other != null && other != a) return;
        a.email = address;
        a.pendingEmail = null;
        a.emailVerified = true;
        if (a == current) NestCore.post(EventType.ET_OnDoEmailVerify, NestCore.request(), address);
    }

    /** ChangeProfile as the edit screen calls it: (email, phone, year, month, day, isBoy, first, last). */
    static long changeProfile(String email, String phone, String year, String month, String day, boolean boy,
            String first, String last) {
        long rid = NestCore.request();
        Account other = byEmail(email);
        if (current == null || !validEmail(email) || other != null && other != current
                || first.length() > MAX_NAME || last.length() > MAX_NAME) {
            fail(rid, "The profile could not be saved.");
            return rid;
        }
        setEmail(email);
        current.phone = phone;
        current.birthYear = year.isEmpty() ? "0" : year;
        current.birthMonth = month.isEmpty() ? "0" : month;
        current.birthDay = day.isEmpty() ? "0" : day;
        current.gender = boy ? "0" : "1";
        current.firstName = first;
        current.lastName = last;
        NestCore.post(EventType.ET_OnChangedProfile, rid);
        NestCore.post(EventType.ET_OnReceiveUserInfo, rid, current.id);
        return rid;
    }

    static long changeGreeting(String greeting) {
        long rid = NestCore.request();
        if (current == null || greeting.length() > MAX_GREETING) fail(rid, "The greeting could not be saved.");
        else {
            current.greeting = greeting;
            NestCore.post(EventType.ET_OnChangeGreeting, rid, greeting);
        }
        return rid;
    }

    static long changePassword(String old, String pwd) {
        long rid = NestCore.request();
        if (!Social.loggedIn(rid)) return rid;
        if (!current.pwd.isEmpty() && !current.pwd.equals(old)) {
            NestCore.post(EventType.ET_OnChangedPwdWrongOld, rid);
            fail(rid, "The old password is not right.");
        } else if (current.pwd.equals(pwd)) {
            NestCore.post(EventType.ET_OnChangedPwdSameOld, rid);
            fail(rid, "The new password is the same as the old one.");
        }
        else if (pwd.length() < MIN_PWD || pwd.length() > MAX_PWD) fail(rid, "The password length is not valid.");
        else {
            current.pwd = pwd;
            current.guest = false;
            NestCore.post(EventType.ET_OnChangedPwd, rid);
        }
        return rid;
    }

    /** A picture for slot 1..4; the server keeps it as a file. */
    static long uploadImage(int slot, byte[] png, int len) {
        long rid = NestCore.request();
        String file = current == null || slot < 1 || slot > 4 || png == null ? null : store(rid, png, Math.min(len, png.length));
        if (file == null) fail(rid, "The picture could not be uploaded.");
        else {
            current.pictures[slot] = file;
            NestCore.post(EventType.ET_OnImageUploaded, rid, Integer.toString(slot));
        }
        return rid;
    }

    /** CET_OnUserImage: the host's picture (JCustomFunction.setUserImage) becomes the avatar. */
    static void userImage(long rid) {
        Bitmap image = JCustomFunction._userImage;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        String file = current == null || image == null || !image.compress(Bitmap.CompressFormat.PNG, 100, png)
                ? null : store(rid, png.toByteArray(), png.size());
        if (file == null) fail(rid, "The picture could not be uploaded.");
        else {
            current.avatar = file;
            NestCore.post(EventType.ET_OnChangedAvatar, rid, "0");
            NestCore.post(EventType.ET_OnReceiveUserInfo, rid, current.id);
        }
    }

    private static String store(long rid, byte[] png, int len) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "nest_pictures");
        File file = new File(dir, current.id + "_" + rid + ".png");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png, 0, len);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    static long changeAvatar(int slot) {
        long rid = NestCore.request();
        if (current == null || slot < 1 || slot > 4 || current.pictures[slot] == null) fail(rid, "There is no picture there.");
        else {
            current.avatar = current.pictures[slot];
            NestCore.post(EventType.ET_OnChangedAvatar, rid, Integer.toString(slot));
            NestCore.post(EventType.ET_OnReceiveUserInfo, rid, current.id);
        }
        return rid;
    }

    static long locateActive(String id, boolean allow) {
        long rid = NestCore.request();
        Account a = get(id);
        if (a == null || a != current) fail(rid, "Not logged in.");
        else {
            a.locationActive = allow;
            NestCore.post(EventType.ET_OnChangedLocationActivated, rid, Boolean.toString(allow));
        }
        return rid;
    }

    /** UserInfo(userID): the user's info is stored already; the event tells it arrived. The avatar goes to the
     *  device's avatar files (BitmapDownloaderTask reports the file back). */
    static long userInfo(String id) {
        long rid = NestCore.request();
        Account a = get(id);
        if (a == null) fail(rid, "There is no such user.");
        else {
            NestCore.post(EventType.ET_OnReceiveUserInfo, rid, a.id);
            if (!a.avatar.isEmpty()) new BitmapDownloaderTask().execute(a.avatar, a.id);
        }
        return rid;
    }

    static void mail(String to, String subject, String body) { outbox.add(new Mail(to, subject, body)); }

    static void fail(long rid, String message) { NestCore.post(EventType.ET_OnWrongResponseCode, rid, message); }
}
