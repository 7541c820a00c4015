package net.nortavan.logbase;

/**
 * 呼び出しタイミングによっては失敗するタスク \n
 * 100%の成功を期待し、外部からDeviceIdを渡したりはしない
 *
 * @param <T> タスク実行結果の型
 */
public abstract class RetryableTask<T> {


    /**
     * タスクを完了します。
     * 復帰不能な問題がある場合、例外をスローせずnullを返してください
     *
     * @param handler 非同期実行に使用するHandler
     * @return タスク実行結果
     * @throws RetryableException 後で再試行されるべき問題が発生した場合
     * @throws TaskException      致命的なエラー
     */
    public abstract T attempt(RichHandler handler) throws TaskException;

    /**
     * タスクが完了したとき呼ばれます。 <br>
     * 例外がスローされても呼び出し元に渡らずログに記録されますが、未調査のタスクが残ってしまうとSDKの動作に問題が出るため必ず実装するようにしてください。
     *
     * @param result 実行結果
     */
    public void onFinished(T result) {
    }

    /**
     * 再試行のリミットを超えた時に呼ばれます。 <br>
     * 例外がスローされても呼び出し元に渡らずログに記録されますが、未調査のタスクが残ってしまうとSDKの動作に問題が出るため必ず実装するようにしてください。
     *
     * @param e 最後の試行時に発生した例外
     */
    public void onGiveUp(Throwable e) {
    }

    /**
     * タスクの名前
     *
     * @return 自分自身のクラス名
     */
    public abstract String getName();
}
