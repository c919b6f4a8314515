/*
 * Holds the details of one configuration event: the account and role behind it, the request it
 * describes (binding URL, method, path, body and query), and the OperationResponse it produced.
 * Every field is a plain mutable property with no checks, and the inherited splitData returns the
 * event unsplit.
 */
package com.jaltatia.omada.datatrack.datacollect.model;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventParamDTO;

public class ConfigEventParamDTO extends EventParamDTO {

    private String account;

    private String role;

    private String bindingUrl;

    private String method;

    private String path;

    /**
     * Typed as Object so a request body of any shape can be stored without conversion.
     */
    private Object reqBody;

    private String query;

    /**
     * Outcome of the request; it stays null until setResult is called.
     */
    private OperationResponse result;

    public String getAccount() {
        return account;
    }

    public String getRole() {
        return role;
    }

    public String getBindingUrl() {
        return bindingUrl;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public Object getReqBody() {
        return reqBody;
    }

    public String getQuery() {
        return query;
    }

    public OperationResponse getResult() {
        return result;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setBindingUrl(String bindingUrl) {
        this.bindingUrl = bindingUrl;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReqBody(Object reqBody) {
        this.reqBody = reqBody;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setResult(OperationResponse result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Both reqBody and result are printed through their own toString, so a large body makes
        // this string long.
        return "ConfigEventParamDTO(super=" + super.toString() + ", account=" + this.getAccount() + ", role=" + this.getRole() + ", bindingUrl=" + this.getBindingUrl() + ", method=" + this.getMethod() + ", path=" + this.getPath() + ", reqBody=" + this.getReqBody() + ", query=" + this.getQuery() + ", result=" + this.getResult() + ")";
    }
}
