package net.dalrovia.appshare.tool;

import java.security.SecureRandom;

public class TokenGenerator {

	private static SecureRandom m_secureRandom = new SecureRandom(SecureRandom.getSeed(8));

	/**
	 * Generate a base 36 token from a random long
	 * 
	 * @return token
	 */
	private String generateUrlSafeTokenBase36Long() {
	  long l = m_secureRandom.nextLong();
	  // Base 36 output is digits and lowercase letters, so the token can be put in a URL without
	  // escaping.
	  return Long.toString(Math.abs(l), 36);
	}
	
	/**
	 * Generate a base 36 token from a random long
	 * 
	 * @return token
	 */
	public synchronized String generateUrlSafeToken() {
	  return generateUrlSafeTokenBase36Long();
	}
}
