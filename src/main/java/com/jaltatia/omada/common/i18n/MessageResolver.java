/*
 * Resolves message keys to text through a MessageBundle. The bundle is created in the constructor,
 * from a class or a bundle name, with the English language set in the field.
 */
package com.jaltatia.omada.common.i18n;

/**
 * @Description: 同一消息在不同语言下显示的解析器
 */
public class MessageResolver {

    private Language language = Language.EN;
    private MessageBundle bundle = null;

    public MessageResolver(Class clazz) {
        bundle = new MessageBundle(clazz, language);
    }

    public MessageResolver(String bundleName) {
        bundle = new MessageBundle(bundleName, language);
    }

    /**
     * Delegates the lookup to the bundle created at construction.
     */
    public String resolve(String key) {
        return bundle.getMessage(key);
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public Language getLanguage() {
        return language;
    }
}
