/*
 * Robolectric tests that call the sign-in rules in CodeValidator and AuthHelper directly, without
 * a server. They check invitation code and mobile formats, decoding of the login reply's JWT
 * payload, and how authWithFilter picks and opens the next authentication step. That choice is
 * made from the configured chain and the steps already passed.
 */
package com.ixvifen.eaccount.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.ixvifen.eaccount.activity.auth.finger.InAppAuthFingerActivity;
import com.ixvifen.eaccount.activity.auth.gesture.InAppAuthGestureActivity;
import com.ixvifen.eaccount.entity.LoginJwtInfo;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;
import com.ixvifen.eaccount.utils.AuthHelper;
import com.ixvifen.eaccount.utils.CodeValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    @Test
    public void invitationCodesHaveSixCharactersAndMobilesElevenDigitsFrom13To19() {
        // Six characters pass and five fail; null is rejected without throwing.
        assertTrue(CodeValidator.isValidInvitationCode("888888"));
        assertFalse(CodeValidator.isValidInvitationCode("88888"));
        assertFalse(CodeValidator.isValidInvitationCode(null));
        // A mobile number must have eleven digits and start with 13 to 19. So 128... fails on its
        // prefix and the ten-digit number fails on length.
        assertTrue(CodeValidator.isValidMobile("13800000001"));
        assertFalse(CodeValidator.isValidMobile("12800000001"));
        assertFalse(CodeValidator.isValidMobile("1380000000"));
    }

    @Test
    public void theJwtPayloadGivesUserAndTokenAndABrokenJwtGivesNothing() {
        // The middle segment is the URL-safe, unpadded Base64 of a JSON object with userid and
        // eptoken, the encoding JWT segments use. The header and the sig part are not checked
        // here.
        String payload = Base64.encodeToString("{\"userid\":\"zhangsan\",\"eptoken\":\"ep42\"}".getBytes(),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        AuthLoginRsp rsp = new AuthLoginRsp();
        rsp.setJwt("eyJhbGciOiJIUzI1NiJ9." + payload + ".sig");
        LoginJwtInfo[] parsed = new LoginJwtInfo[1];
        // parseJwtInfo reports through a callback, so the result is caught in a one-element array
        // that the lambda can write to.
        AuthHelper.getInstance().parseJwtInfo(rsp, info -> parsed[0] = info);
        assertEquals("zhangsan", parsed[0].userid);
        assertEquals("ep42", parsed[0].eptoken);

        parsed[0] = null;
        // With an empty JWT, the callback must either get null or not run at all; either way
        // parsed[0] stays null.
        rsp.setJwt("");
        AuthHelper.getInstance().parseJwtInfo(rsp, info -> parsed[0] = info);
        assertNull(parsed[0]);
    }

    @Test
    public void theNextFactorIsTheFirstStepNotYetPassedAndOpensWithTheSession() {
        // A plain Activity from Robolectric acts as the caller, so the intents it starts and its
        // finishing state can be read.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] faceAsked = new boolean[1];
        // The chain is pwd,sms|gesture and pwd,sms has already passed, so gesture is the step
        // left. The gesture screen opens with es1 as auth_session, and the caller finishes.
        AuthHelper.getInstance().authWithFilter(screen, "pwd,sms|gesture", "pwd,sms", "es1", () -> faceAsked[0] = true);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InAppAuthGestureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("es1", next.getStringExtra("auth_session"));
        assertTrue(screen.isFinishing());

        // The step left here is fr,face, and the finger screen opens, so fr is picked over face
        // when both are offered.
        AuthHelper.getInstance().authWithFilter(screen, "pwd|fr,face", "pwd", "es2", () -> faceAsked[0] = true);
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InAppAuthFingerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("es2", next.getStringExtra("auth_session"));

        // When face is the only step left, no screen is started; the callback runs instead and
        // sets faceAsked.
        AuthHelper.getInstance().authWithFilter(screen, "pwd|face", "pwd", "es3", () -> faceAsked[0] = true);
        assertTrue(faceAsked[0]);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
