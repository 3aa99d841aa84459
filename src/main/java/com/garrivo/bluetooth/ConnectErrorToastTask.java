/*
 * Posted by Query192Task to manager.handler, so that a log line and a short "connection error"
 * toast for the task's activity run on the handler's thread instead of the sleeping task.
 */
package com.garrivo.bluetooth;

import android.widget.Toast;

public  class ConnectErrorToastTask implements Runnable {

    public final Query192Task task;

    public ConnectErrorToastTask(Query192Task query192Task) {
        this.task = query192Task;
    }

    @Override
    public void run() {
        task.manager.printLog("连接失败");
        Toast.makeText(task.activity, "connection error", Toast.LENGTH_SHORT).show();
    }
}
