package jp.belranex.LIB.scene;

/**
 * Receives a message string; the meaning of its content is up to the implementer.
 */
public interface MessageListener {
    /**
     * メッセージ受信通知。
     * 
     * @param msg
     */
    void onMessage(String msg);
}
