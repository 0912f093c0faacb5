package com.lanteria.media.corimage;

import java.util.concurrent.ExecutionException;

public interface Cancelable<T> {

  /**
   * 请求取消任务
   *
   * @return
   *     true: 请求已被接受
   *     false: 请求未被接受, 比如任务已经完成了.
   */
  boolean requestCancel();

  /**
   * 如果任务完成, 则返回任务的返回值, 任务失败, 抛出ExecutionException异常.
   * 在任务正在执行中, 抛出InterruptedException异常,
   * 在此情况下, 应该稍后重试, 否则无法获取运行结果.
   */
  T get() throws InterruptedException, 
                 ExecutionException;

  /**
   * 阻塞等待, 直到任务执行完毕, 如果需要获取任务返回结果, 
   * 需要调用get()函数. 此函数仅等待任务完成.
   */
  void await() throws InterruptedException;
}
