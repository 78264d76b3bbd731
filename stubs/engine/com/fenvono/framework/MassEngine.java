package com.fenvono.framework;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native game engine (libmassandroid): the Shadow... classes beside it take the
 * place of its native methods and hand each call here, which keeps and prints it so a run or a
 * test can see what reached the engine. Natives that return a value return Java's default.
 */
public final class MassEngine {

	public static class Call {
		public final String name_;
		public final Object[] args_;

		Call(String name, Object[] args) {
			name_ = name;
			args_ = args;
		}

		@Override
		public String toString() {
			String text = Arrays.deepToString(args_);
			return name_ + "(" + text.substring(1, text.length() - 1) + ")";
		}
	}

	public static final List<Call> calls_ = new ArrayList<Call>();

	static synchronized void call(String name, Object... args) {
		Call call = new Call(name, args);
		calls_.add(call);
		System.out.println("engine: " + call);
	}

	/** The calls of that name, oldest first. */
	public static synchronized List<Call> calls(String name) {
		List<Call> found = new ArrayList<Call>();
		for (Call call : calls_)
			if (call.name_.equals(name))
				found.add(call);
		return found;
	}
}
