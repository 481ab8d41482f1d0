/*
 * Builds the startup task list for review initialization: one Task wrapping ReviewInitializeTask
 * that must wait for three other initialization tasks, which it names by fully qualified class
 * name.
 */
package com.taptap.sdk.initialize

import com.taptap.sdk.review.internal.ReviewInitializeTask
import com.taptap.sdk.startup.task.Task

class Sdk_tap_review_TaskFactory {
    /**
     * Each call builds and returns a new list.
     */
    fun create() : List<Task> {
        val tasks = mutableListOf<Task>()
        
        tasks += Task(
            "ReviewInitializeTask",
            ReviewInitializeTask::class.java,
            false, 0,
            
            // Tasks that must finish initializing before this one runs
            setOf("com.taptap.sdk.gid.internal.GidInitializeTask","com.taptap.sdk.db.internal.DBInitializeTask","com.taptap.sdk.login.internal.LoginInitializeTask")
            
        )
        
        return tasks
    }
}
