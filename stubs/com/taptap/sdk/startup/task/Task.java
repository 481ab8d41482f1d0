// Stand-in for the TapTap SDK's startup task (the SDK is served by no registry here): it holds what
// a task factory hands to the SDK's startup, for it to read.
package com.taptap.sdk.startup.task;

import java.util.Set;

public class Task {
    private final String name;
    private final Class<?> taskClass;
    private final boolean flag;
    private final int value;
    private final Set<String> dependencies;

    public Task(String name, Class<?> taskClass, boolean flag, int value, Set<String> dependencies) {
        this.name = name;
        this.taskClass = taskClass;
        this.flag = flag;
        this.value = value;
        this.dependencies = dependencies;
    }

    public String getName() {
        return name;
    }

    public Class<?> getTaskClass() {
        return taskClass;
    }

    public boolean getFlag() {
        return flag;
    }

    public int getValue() {
        return value;
    }

    public Set<String> getDependencies() {
        return dependencies;
    }

    @Override
    public String toString() {
        return "Task(" + name + ", " + taskClass.getName() + ", " + flag + ", " + value + ", " + dependencies + ")";
    }
}
