/*
 * Runs rule compilations in parallel. Callers queue requests with compile or compileAndCopy, then
 * call start, which records the queue size and launches the worker threads. Each worker polls the
 * shared concurrent queue until it is empty, builds the rule's source through the system's rule
 * manager and compiles it. After compiling it copies the class file under a hash-suffixed name
 * when a hash was given. waitDone blocks until every worker has finished, and progress reports how
 * much of the queue has been taken.
 */
package wfr.code;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.a;

import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.util.Functions;
import wfr.util.Logger;

public class CompilationPool  {

  private DBConnection db;
  private List<CompileJob> jobList = new ArrayList<CompileJob>();
  private static Logger logger = Logger.getLogger(CompilationPool.class);
  private Queue<CompileInfo> infos = new ConcurrentLinkedQueue<CompileInfo>();
  private int sizeTotal;
  private int size = 10;
  private WFRSystem system;
  private volatile Exception error;
  
  public void compile(String name, String xml, String destinationFolder) {
    CompileInfo ci = new CompileInfo(name, xml, destinationFolder);
    infos.add(ci);
  }

  /**
   * Rechecks every 100 ms until all workers report done. If start was never called, the job list
   * is empty and it returns after one sleep.
   */
  public void waitDone(boolean throwsException) throws Exception {
    boolean found = false;
    while (!found) {
      found = true;
      for (int i = 0; i < jobList.size(); i++) {
        CompileJob cj = jobList.get(i);
        found = found && cj.isDone();
      }
      try {
        Thread.sleep(100L);
      } catch (Exception e) {}
    }
    // Only the last exception recorded by any worker is kept and rethrown.
    if (throwsException && error != null) {
      throw error;
    }
  }
  
  /**
   * Counts requests taken from the queue, not finished ones: 20 queued with 5 left gives 0.75.
   * With nothing queued, 0f/0 gives NaN.
   */
  public float progress() {
    return (((float)sizeTotal - infos.size()) / sizeTotal);
  }

  public CompilationPool(DBConnection db, WFRSystem system) {
    this.db = db;
    this.system = system;
    
  }
  
  /**
   * Requests queued after this call are still taken by workers that are running, but are not
   * counted in sizeTotal, and workers that already found the queue empty have stopped.
   */
  public void start() {
    sizeTotal = infos.size();
    for (int i = 0; i < size; i++) {
      CompileJob cj = new CompileJob();
      jobList.add(cj);
      cj.start();
    }
  }
  
  public void compile(String name, String destinationFolder) {
    compile(name,null,destinationFolder);
  }

  public void compileAndCopy(String name, String destinationFolder, String hash) {
    CompileInfo ci = new CompileInfo(name, null, destinationFolder, hash);
    infos.add(ci);
  }

  /**
   * A maxThreads of zero or less keeps the default of 10 workers.
   */
  public CompilationPool(DBConnection db, WFRSystem system, int maxThreads) {
    this.db = db;
    if (maxThreads > 0) {
      size = maxThreads;    
    }
    this.system = system;
  }
  
  private class CompileInfo {
    private String name;
    private String xml;
    private String destinationFolder;
    private String hash;
    public CompileInfo(String name, String xml, String destinationFolder) {
      this.name = name;
      this.xml = xml;
      this.destinationFolder = destinationFolder;
    }
    public CompileInfo(String name, String xml, String destinationFolder, String hash) {
      this.name = name;
      this.xml = xml;
      this.destinationFolder = destinationFolder;
      this.hash = hash;
    }
  }
  
  private class CompileJob extends Thread {
    private CompileInfo ci;
    private boolean done = false;
    
    public boolean isDone() {
      return done;
    }
    
    /**
     * A failed request is logged and stored in error, and the worker moves on to the next one, so
     * one failure does not stop the rest. done is set only after the queue is found empty.
     */
    public void run() {
      done = false;
      ci = infos.poll();
      while (ci != null) {
        try {        
          logger.debug(system.getCode(),"",a.a("")+ci.name);
          String sourceFile = system.getRuleManager().createSourceFile(db, ci.name);
          logger.debug(system.getCode(),"",a.a("")+sourceFile);
          Functions.compileFile(new String[]{ sourceFile }, ci.name, ci.xml, ci.destinationFolder);
          // Copies the compiled file into the matching folder under the destination's parent, with
          // the hash appended to its name.
          if (ci.hash != null && ci.hash.length() > 0) {
            String reldir = a.a("")+system.getCode()+File.separator+a.a("");
            String nombre = new File(sourceFile).getName().replace("", "");
            Functions.copyFileTo(new File(ci.destinationFolder+reldir+File.separator+nombre+a.a("")), new File(new File(ci.destinationFolder).getParent()+a.a("")+reldir+File.separator+nombre+a.a("")+ci.hash));
          }
        } catch (Exception e) {
          logger.error(e);
          error = e;
        }
        ci = infos.poll();
      }
      done = true;
    }
  }

}
