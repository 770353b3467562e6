/*
 * Callback that receives a value, alone or with a message.
 */
package seo.spider.google.searchconsole;

public interface ValueCallback<T> {

    void accept(T value);
    
    void acceptWithMessage(T value, String message);
}
