/*
 * Wraps another task: run just forwards to it, and subclasses read its data through delegate.
 */
package com.baidu.shucheng91.home;

public abstract class DelegateTask extends BaseTask {
	
	protected BaseTask delegate;
	
	public DelegateTask(BaseTask baseTask){
		this.delegate = baseTask;
	}
	
	@Override
	public void run() {
		delegate.run();
	}
	
}
