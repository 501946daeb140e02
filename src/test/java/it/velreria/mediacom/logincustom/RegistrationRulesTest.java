/*
 * Exercises the server reply parsers and the form validators directly, without an activity. Each
 * assertion pins one edge case: a KO ack, a missing or empty list, text that is not JSON, or a
 * value that is blank or malformed. It also records which of these give null and which give an
 * empty result.
 */
package it.velreria.mediacom.logincustom;

import static org.junit.Assert.*;

import it.velreria.mediacom.logincustom.beans.Response;
import it.velreria.mediacom.logincustom.beans.ResponseDevice;
import it.velreria.mediacom.logincustom.json.CatenaResponseJSONParser;
import it.velreria.mediacom.logincustom.json.CittaResponseJSONParser;
import it.velreria.mediacom.logincustom.json.DisclaimerResponseJSONParser;
import it.velreria.mediacom.logincustom.json.OnlyCommonResponseDeviceJSONParser;
import it.velreria.mediacom.logincustom.json.OnlyCommonResponseJSONParser;
import it.velreria.mediacom.logincustom.utils.Utils;
import it.velreria.mediacom.logincustom.validator.EmailValidator;
import it.velreria.mediacom.logincustom.validator.PasswordValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that registration rests on: the server replies' parsers and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRulesTest {

	@Test
	public void listParsersRefuseBadRepliesAndTreatEmptyListsApart() {
		CatenaResponseJSONParser catene = new CatenaResponseJSONParser();
		assertNull(catene.parse("not json"));
		// A KO ack gives null even though the list is present.
		assertNull(catene.parse("{\"common\":{\"ack\":\"KO\"},\"catene\":[{\"id\":1,\"nome\":\"A\"}]}"));
		assertNull(catene.parse("{\"common\":{\"ack\":\"OK\"}}"));
		// An empty chain list stays an empty list, while the city parser below gives null for one.
		assertEquals(0, catene.parse("{\"common\":{\"ack\":\"OK\"},\"catene\":[]}").size());
		// Unknown fields such as extra are ignored.
		assertEquals("A", catene.parse("{\"common\":{\"ack\":\"OK\"},\"catene\":[{\"id\":1,\"nome\":\"A\",\"extra\":2}]}").get(0).getNome());

		CittaResponseJSONParser comuni = new CittaResponseJSONParser();
		assertNull(comuni.parse("{\"common\":{\"ack\":\"OK\"},\"comuni\":[]}"));
		assertEquals(2, comuni.parse("{\"common\":{\"ack\":\"OK\"},\"comuni\":[{\"id\":1,\"nome\":\"A\"},{\"id\":2,\"nome\":\"B\"}]}").get(1).getId());
	}

	@Test
	public void disclaimerAndStatusParsers() {
		DisclaimerResponseJSONParser disclaimer = new DisclaimerResponseJSONParser();
		assertEquals("<p>ok</p>", disclaimer.parse("{\"common\":{\"ack\":\"OK\"},\"testo\":\"<p>ok</p>\"}"));
		assertNull(disclaimer.parse("{\"common\":{\"ack\":\"OK\"}}"));
		// Without the common block the reply is refused even though testo is present.
		assertNull(disclaimer.parse("{\"testo\":\"x\"}"));

		// User and device replies use status and payload instead of common and ack. The hyphenated
		// App-version key is read through getAppVersion.
		Response user = new OnlyCommonResponseJSONParser().parse(
				"{\"status\":{\"returnCode\":2,\"returnMessage\":\"Già registrato\",\"App-version\":\"3\"},\"payload\":{\"mediacomUser\":{\"id\":\"u1\"}}}");
		assertEquals(2, user.getStatus().getReturnCode());
		assertEquals("Già registrato", user.getStatus().getReturnMessage());
		assertEquals("3", user.getStatus().getAppVersion());
		assertEquals("u1", user.getPayload().getMediacomUser().id);
		// Text that is not JSON gives null instead of throwing, and so does an empty string for
		// the device parser.
		assertNull(new OnlyCommonResponseJSONParser().parse("<html>"));
		ResponseDevice device = new OnlyCommonResponseDeviceJSONParser().parse("{\"status\":{\"returnCode\":0},\"payload\":{\"mediacomDevice\":{\"id\":\"d1\"}}}");
		assertEquals(0, device.getStatus().getReturnCode());
		assertEquals("d1", device.getPayloadDevice().getMediacomDevice().id);
		assertNull(new OnlyCommonResponseDeviceJSONParser().parse(""));
	}

	@Test
	public void formChecks() {
		EmailValidator email = new EmailValidator();
		assertTrue(email.validate("mario.rossi@example.it"));
		// An address with no dot after the @ is refused, and a null address gives false rather
		// than an exception.
		assertFalse(email.validate("mario@example"));
		assertFalse(email.validate("mario rossi@example.it"));
		assertFalse(email.validate(null));

		PasswordValidator password = new PasswordValidator();
		assertTrue(password.validate("segreta1"));
		// Letters alone, digits alone, or a mix shorter than six characters all fail.
		assertFalse(password.validate("segreta"));
		assertFalse(password.validate("123456"));
		assertFalse(password.validate("a1"));

		assertTrue(Utils.isValidValue("x"));
		assertFalse(Utils.isValidValue(" "));
		// Blank text and the literal text "null" both count as no value.
		assertFalse(Utils.isValidValue("null"));
		assertFalse(Utils.isValidValue(null));
		// Adds a trailing slash only when one is missing; null gives an empty string.
		assertEquals("https://h:8443/", Utils.terminatorUrl("https://h:8443"));
		assertEquals("reflex/", Utils.terminatorUrl("reflex/"));
		assertEquals("", Utils.terminatorUrl(null));
	}
}
