package com.solrenia.core.utils;

import java.io.Serializable;

/**
 * The error report SingleTonSupport.updateErrorToFireBase writes under Taxi/Live/Error/{device}.
 * Nothing in the app fills one in yet, so it carries no fields.
 */
public class PojoErrorMessage implements Serializable {
}
