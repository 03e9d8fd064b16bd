/*
 * Lists login methods, which Gson writes by constant name, such as loginradius_social.
 */
package com.dorvolia.src.model.network.analytics.ingest;

public enum  EventLoginType {
    cookie, oauth, loginradius, galveren, loginradius_social, embedded_loginradius
}
