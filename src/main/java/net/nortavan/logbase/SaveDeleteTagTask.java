/*
 * Retryable task that records tagName in LPDbAdapter as a tag to delete; it yields no value, and
 * any RuntimeException from the adapter makes RetryableExecution retry it.
 */
package net.nortavan.logbase;

final class SaveDeleteTagTask extends RetryableTask<Void> {

    private static final String TAG = "SaveDeleteTagTask";

    /**
     *  削除するタグの名前を保存するDBアダプタ
     */
    private final LPDbAdapter lpDbAdapter;

    /**
     *  消したいタグの名前
     */
    private final String tagName;

    SaveDeleteTagTask(LPDbAdapter lpDbAdapter, String tagName) {
        this.lpDbAdapter = lpDbAdapter;
        this.tagName = tagName;
    }

    @Override
    public Void attempt(RichHandler handler) {
        lpDbAdapter.addDeleteTag(tagName);
        return null;
    }


    @Override
    public String getName() {
        return TAG;
    }
}
