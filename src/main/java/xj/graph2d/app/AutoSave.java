/*
 * Daemon thread, started by its own constructor, that calls main.autoSaveAllDocuments every
 * interval seconds until it is interrupted. The interval is static, shared by all instances, and
 * read once when run begins.
 */
package xj.graph2d.app;

public class AutoSave extends Thread {

    private DrawApp main;

    // 自动保存时间间隔, 内部使用单位: 秒
    private static int interval = 300;

    public AutoSave(DrawApp main) {
        super("----thread: autosave----");

        this.main = main;
        setDaemon(true);
        start();
    }

    public static int getInterval() {
        return interval;
    }

    public static void setInterval(int i) {
        interval = i;
    }

    public void run() {
        // An interval of zero ends the thread at once; later setInterval calls do not restart it.
        if (interval == 0) {
            return;
        }

        // 内部的时间间隔单位为：毫秒
        int time = interval * 1000;

        while (true) {
            try {
                sleep(time);
            } catch (InterruptedException ie) {
                return;
            }

            if (main != null) {
                main.autoSaveAllDocuments();
            }

            if (interrupted()) {
                break;
            }
        }
    }
}
