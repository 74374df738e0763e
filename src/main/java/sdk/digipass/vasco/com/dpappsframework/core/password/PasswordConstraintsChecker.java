package sdk.digipass.vasco.com.dpappsframework.core.password;

import java.util.HashMap;

import sdk.digipass.vasco.com.dpappsframework.core.XStrings;

/**
 * Constraint names come from PasswordConstraints and are read at class load through XStrings.
 */
public class PasswordConstraintsChecker {

	protected HashMap<String, Object> values = new HashMap<String, Object>();

	/*
	 * Constraints that can be used at runtime
	 */
	public static class PasswordConstraints {
		/*
		 * Minimum length of a password
		 */
		public static final String PASSWORD_MIN_LENGTH  = XStrings.passwordMinLengthKey();
		/*
		 * Maximum length of a password
		 */
		public static final String PASSWORD_MAX_LENGTH 			= XStrings.passwordMaxLengthKey();
		/*
		 * Ensures the password is composed by digits only
		 */
		public static final String PASSWORD_NUMERIC_ONLY 		= XStrings.passwordNumericOnlyKey();
		/*
		 * Ensures the password is composed by alphabetical letters only
		 */
		public static final String PASSWORD_ALPHA_ONLY = XStrings.passwordAlphaOnlyKey();

		/**
		 * Ensures the password is composed of alphanumeric values.
		 */
		public static final String PASSWORD_ALPHANUMERIC = XStrings.passwordAlphanumericKey();
		/**
		 * Check if the password is weak or not
		 */
		public static final String PASSWORD_CHECK_WEAKNESS = XStrings.passwordCheckWeaknessKey();		
	}

	/**
	 * This is an inner, non-static class, so every instance holds its enclosing checker and can
	 * only be created through a checker instance.
	 */
	@SuppressWarnings("serial")
	public class PasswordConstraintNotMetException extends Exception {

		private String failedConstraint;

		public PasswordConstraintNotMetException(String failedConstraint) {
			this.failedConstraint = failedConstraint;
		}

		@Override
		public String getMessage() {
			// The message is rebuilt on each call from the current failedConstraint value.
			return String.format(XStrings.constraintNotMetFormat(),failedConstraint);
		}

	}
}
