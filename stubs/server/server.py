#!/usr/bin/env python3
"""Stand-in for the coaching app's backend.

The real backend is a JSON-over-POST service that cannot be had. This stand-in was written from
the app's callers (ApiList.kt, NetWorkApi.kt and the screens that call them):
every path the code calls is answered, every key a screen reads is present in the reply, and every
scalar value is a JSON string.

    python3 stubs/server/server.py [PORT]      # PORT 0 (the default) picks a free one

It binds 127.0.0.1, prints "listening on 127.0.0.1:PORT" and serves until stopped. Python 3
standard library only. Content comes from seed.json next to this file; users, OTPs, wallets,
transactions, payments, attempts and enquiries are kept in memory, so every start is fresh.

Requests: POST /<path> with a JSON object body (app_key is sent on every call and is not checked;
a field the app leaves null arrives absent). Replies: 200 with a JSON object for every known path,
with status "true" or "false" (and msg). GET /files/<name> serves a placeholder: a small PNG for
image names, a tiny PDF or a text body for other attachments; GET /about-us serves a plain HTML
page made from seed.json's about_us. Reply URLs point at this server,
using the Host header the request came with.

Formats: dates dd-MM-yyyy, times hh:mm AM/PM, stamps "dd-MM-yyyy hh:mm AM"; exam times in
milliseconds; OTPs 4 digits.
"""

import datetime
import html
import json
import os
import secrets
import signal
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
SEED_PATH = os.path.join(HERE, "seed.json")

DATE_FMT = "%d-%m-%Y"          # e.g. 22-06-2024
TIME_FMT = "%I:%M %p"          # e.g. 09:00 AM
STAMP_FMT = DATE_FMT + " " + TIME_FMT
OTP_LENGTH = 4                  # the Pinview's pin count
IMAGE_EXTENSIONS = ("png", "jpg", "jpeg", "gif", "webp")

LOCK = threading.Lock()         # one request changes the state at a time
STATE = None                    # the Store, made in main()


# ----------------------------------------------------------------------------------------------
# helpers

def ok(**fields):
    return dict(status="true", **fields)


def fail(msg, **fields):
    return dict(status="false", msg=msg, **fields)


def text(req, name):
    """A request field as trimmed text; absent or null gives ""."""
    value = req.get(name)
    if value is None:
        return ""
    if isinstance(value, (dict, list)):
        return ""
    return str(value).strip()


def money(amount):
    """Whole rupees as an integer string."""
    return str(int(amount))


def parse_rupees(value):
    """A whole-rupee amount from text such as "150" or "150.0"; None when it is not one."""
    try:
        number = float(str(value).strip())
    except ValueError:
        return None
    if number != number or number <= 0 or number != int(number):
        return None
    return int(number)


def stringify(value):
    """Every scalar in a reply becomes a JSON string (lists and objects keep their shape)."""
    if isinstance(value, dict):
        return {str(k): stringify(v) for k, v in value.items()}
    if isinstance(value, (list, tuple)):
        return [stringify(v) for v in value]
    if value is None:
        return ""
    if isinstance(value, bool):
        return "true" if value else "false"
    if isinstance(value, float) and value == int(value):
        return str(int(value))
    return str(value)


def percent(part, whole):
    """part/whole*100 as text with at most two decimals ("62.5", "100", "-12.5")."""
    if not whole:
        return "0"
    value = round(part * 100.0 / whole, 2)
    return ("%.2f" % value).rstrip("0").rstrip(".")


def clock(ms):
    seconds = max(0, int(ms // 1000))
    return "%02d:%02d:%02d" % (seconds // 3600, seconds % 3600 // 60, seconds % 60)


# ----------------------------------------------------------------------------------------------
# placeholder files

def placeholder_png(name):
    """A 48x48 PNG in one colour picked from the name."""
    seed = zlib.crc32(name.encode("utf-8"))
    r, g, b = 90 + seed % 140, 90 + (seed >> 8) % 140, 90 + (seed >> 16) % 140
    width = height = 48
    row = b"\x00" + bytes((r, g, b)) * width
    raw = row * height

    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xFFFFFFFF)

    header = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def placeholder_pdf(name):
    """A one-page PDF that prints the file name."""
    label = "".join(c for c in name if c.isalnum() or c in " .-_")
    stream = ("BT /F1 14 Tf 40 120 Td (Placeholder: %s) Tj ET" % label).encode("latin-1")
    objects = [
        b"<< /Type /Catalog /Pages 2 0 R >>",
        b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 200] "
        b"/Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
        b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        b"<< /Length %d >>\nstream\n" % len(stream) + stream + b"\nendstream",
    ]
    out = b"%PDF-1.4\n"
    offsets = []
    for number, body in enumerate(objects, 1):
        offsets.append(len(out))
        out += b"%d 0 obj\n" % number + body + b"\nendobj\n"
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)
    for offset in offsets:
        out += b"%010d 00000 n \n" % offset
    out += b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)
    return out


def placeholder_file(name):
    """(content type, bytes) for a file name."""
    extension = name.rsplit(".", 1)[-1].lower() if "." in name else ""
    if extension in IMAGE_EXTENSIONS:
        return "image/png", placeholder_png(name)
    if extension == "pdf":
        return "application/pdf", placeholder_pdf(name)
    return "text/plain; charset=utf-8", ("Placeholder file: %s\n" % name).encode("utf-8")


# ----------------------------------------------------------------------------------------------
# the state

class Store:
    """Seed content plus everything the server keeps: users, OTPs, wallets, payments, attempts."""

    def __init__(self, seed, now):
        self.started = now
        self.states = seed["states"]
        self.users = {u["user_id"]: dict(u) for u in seed["users"]}
        self.next_user_id = max(int(i) for i in self.users) + 1 if self.users else 1
        self.transactions = []
        for t in seed["transactions"]:
            self.add_transaction(t["user_id"], t["amount"], t["transaction_type"],
                                 t["transaction_from"], t["amount_status"], t["transaction_note"],
                                 t.get("payment_id", ""), t["insert_date"])
        self.otps = {}                  # mobile -> OTPs issued, oldest first
        self.paid = set()               # (user_id, exam_id) pairs whose fee was debited
        self.attempts = {}              # (user_id, exam_id) -> attempt
        self.enquiries = []
        self.about = seed["about_us"]
        self.categories = seed["categories"]
        self.sub_categories = seed["sub_categories"]
        self.materials = {m["study_material_id"]: m for m in seed["study_materials"]}
        self.courses = {c["course_id"]: c for c in seed["courses"]}
        self.sub_courses = {s["sub_course_id"]: s for s in seed["sub_courses"]}
        self.exams = {}
        for exam in seed["exams"]:
            exam = dict(exam)
            hour, minute = (int(x) for x in exam.get("start_time", "09:00").split(":"))
            day = (now + datetime.timedelta(days=exam["starts_in_days"])).date()
            exam["start"] = datetime.datetime.combine(day, datetime.time(hour, minute))
            exam["end"] = exam["start"] + datetime.timedelta(days=exam["open_for_days"])
            self.exams[exam["exam_id"]] = exam
        self.live_videos = []
        for video in seed["live_videos"]:
            video = dict(video)
            start = now.replace(second=0, microsecond=0)
            video["start"] = start + datetime.timedelta(minutes=video["starts_in_minutes"])
            self.live_videos.append(video)
        self.live_shown = True          # a test may switch the live classes off (stand-in-live-videos)
        self.recent_videos = seed["recent_videos"]
        self.notices = seed["notices"]
        self.gallery = seed["gallery_images"]
        self.stories = seed["success_stories"]

    # users and wallets

    def user_by_mobile(self, mobile):
        for user in self.users.values():
            if user["mobile"] == mobile:
                return user
        return None

    def add_transaction(self, user_id, amount, kind, source, amount_status, note, payment_id, when):
        number = len(self.transactions) + 1
        record = {
            "transaction_id": str(number),
            "tx_request_number": "TXN%06d" % (100000 + number),
            "user_id": user_id,
            "amount": int(amount),
            "transaction_type": kind,             # "1" in, "2" out
            "transaction_from": source,           # "0"/"2" Admin, "1" Razor Pay, "3" Student
            "amount_status": amount_status,       # "1" green, "2" red, "3" blue
            "transaction_note": note,
            "payment_id": payment_id,
            "insert_date": when,
        }
        self.transactions.append(record)
        return record

    def state_name(self, state_id):
        for state in self.states:
            if state["state_id"] == state_id:
                return state["state_name"]
        return ""

    def district_name(self, district_id):
        for state in self.states:
            for district in state["districts"]:
                if district["district_id"] == district_id:
                    return district["district_name"]
        return ""

    # exams

    def exam_status(self, exam, now):
        if now < exam["start"]:
            return "Upcoming"
        if now >= exam["end"]:
            return "Expired"
        return "Live"

    def payment_status(self, user_id, exam):
        """"1" once nothing is owed: a free exam, or one this user paid."""
        return "1" if exam["fee"] == 0 or (user_id, exam["exam_id"]) in self.paid else "0"

    def premium_status(self, user_id):
        user = self.users.get(user_id)
        return user.get("premium", "0") if user else "0"

    def exam_names(self, exam):
        sub_course = self.sub_courses.get(exam["sub_course_id"], {})
        course = self.courses.get(sub_course.get("course_id"), {})
        return course.get("course_name", ""), sub_course.get("sub_course_name", "")


# ----------------------------------------------------------------------------------------------
# accounts

def check_mobile(store, req, ctx):
    mobile = text(req, "mobile")
    if not mobile:
        return fail("Please enter your mobile number")
    if store.user_by_mobile(mobile):
        return fail("This mobile number is already registered")
    return ok(msg="Mobile number is available")


def issue_otp(store, mobile):
    otp = "".join(str(secrets.randbelow(10)) for _ in range(OTP_LENGTH))
    store.otps.setdefault(mobile, []).append(otp)
    return otp


def otp_sent(store, req, ctx):
    mobile = text(req, "mobile")
    if not mobile.isdigit() or len(mobile) < 10:
        return fail("Please enter a valid mobile number")
    return ok(otp=issue_otp(store, mobile), msg="OTP sent to " + mobile)


def resend_otp(store, req, ctx):
    mobile = text(req, "mobile")
    if not mobile.isdigit() or len(mobile) < 10:
        return fail("Please enter a valid mobile number")
    return ok(otp=issue_otp(store, mobile), msg="OTP sent again to " + mobile)


def sent_otps(store, req, ctx):
    """Not called by the app: the OTPs issued to a mobile, oldest first (the SMS a user receives)."""
    return ok(otps=store.otps.get(text(req, "mobile"), []))


def user_reply(user):
    return {"user_id": user["user_id"], "user_name": user["name"], "email": user["email"],
            "mobile": user["mobile"]}


def user_registration(store, req, ctx):
    mobile, password, name = text(req, "mobile"), text(req, "password"), text(req, "name")
    if not mobile.isdigit() or len(mobile) < 10:
        return fail("Please enter a valid mobile number")
    if len(password) < 5:
        return fail("The password needs at least 5 characters")
    if not name:
        return fail("Please enter your name")
    if store.user_by_mobile(mobile):
        return fail("This mobile number is already registered")
    user = {
        "user_id": str(store.next_user_id), "name": name, "email": text(req, "email"),
        "mobile": mobile, "password": password, "date_of_birth": text(req, "date_of_birth"),
        "gender": text(req, "gendor"), "state": text(req, "state"), "district": text(req, "district"),
        "premium": "0", "wallet_balance": 0,
    }
    store.next_user_id += 1
    store.users[user["user_id"]] = user
    return ok(msg="Registration successful", **user_reply(user))


def user_login(store, req, ctx):
    user = store.user_by_mobile(text(req, "mobile"))
    if user is None or user["password"] != text(req, "password"):
        return fail("Invalid login details")
    return ok(msg="Login successful", **user_reply(user))


def forgot_password(store, req, ctx):
    user = store.user_by_mobile(text(req, "mobile"))
    new_pass = text(req, "new_pass")
    if user is None:
        return fail("This mobile number is not registered")
    if len(new_pass) < 5:
        return fail("The password needs at least 5 characters")
    user["password"] = new_pass
    return ok(msg="Your password has been changed. Please log in.")


def change_password(store, req, ctx):
    user = store.users.get(text(req, "user_id"))
    new_pass = text(req, "new_pass")
    if user is None:
        return fail("Please log in again")
    if user["password"] != text(req, "old_pass"):
        return fail("The old password is not correct")
    if len(new_pass) < 5:
        return fail("The password needs at least 5 characters")
    user["password"] = new_pass
    return ok(msg="Your password has been changed")


def get_state(store, req, ctx):
    return ok(states=[{"state_id": s["state_id"], "state_name": s["state_name"]}
                      for s in store.states])


def get_district(store, req, ctx):
    state_id = text(req, "state_id")
    for state in store.states:
        if state["state_id"] == state_id:
            return ok(district=[dict(d) for d in state["districts"]])
    return fail("Unknown state", district=[])


# ----------------------------------------------------------------------------------------------
# wallet

def transaction_row(t):
    return {key: t[key] for key in ("transaction_id", "amount", "transaction_type",
                                    "transaction_from", "transaction_note", "amount_status",
                                    "insert_date")}


def wallet_balance(store, req, ctx):
    user = store.users.get(text(req, "user_id"))
    if user is None:
        return fail("Please log in to see your wallet")
    return ok(wallet_amt=money(user["wallet_balance"]))


def update_wallet_balance(store, req, ctx):
    user = store.users.get(text(req, "user_id"))
    if user is None:
        return fail("Please log in to add money")
    amount = parse_rupees(text(req, "wallet_balance"))
    if amount is None:
        return fail("Please enter a whole number of rupees")
    payment_id = text(req, "transaction_id")
    if not payment_id:
        return fail("The payment id is missing")
    user["wallet_balance"] += amount
    record = store.add_transaction(user["user_id"], amount, "1", "1", "1",
                                   "Money added to wallet", payment_id, ctx["now"].strftime(STAMP_FMT))
    return ok(msg="Money added to your wallet", transaction_no=record["tx_request_number"],
              insert_date=record["insert_date"], wallet_amt=money(user["wallet_balance"]))


def debit_exam_fees(store, req, ctx):
    user = store.users.get(text(req, "user_id"))
    exam = store.exams.get(text(req, "exam_id"))
    if user is None:
        return fail("Please log in to pay for the exam")
    if exam is None:
        return fail("This exam does not exist")
    if exam["fee"] == 0:
        return ok(msg="This exam is free")
    if (user["user_id"], exam["exam_id"]) in store.paid:
        return ok(msg="This exam is already paid for")
    fee = exam["fee"]    # the server's own fee, whatever exam_fees says
    if user["wallet_balance"] < fee:
        return fail("Insufficient wallet balance. Please add %d rupees."
                    % (fee - user["wallet_balance"]))
    user["wallet_balance"] -= fee
    store.add_transaction(user["user_id"], fee, "2", "3", "2", "Exam fee: " + exam["exam_title"],
                          "", ctx["now"].strftime(STAMP_FMT))
    store.paid.add((user["user_id"], exam["exam_id"]))
    return ok(msg="Exam fee paid. You can start the exam now.",
              wallet_amt=money(user["wallet_balance"]))


def wallet_transaction_history(store, req, ctx):
    user = store.users.get(text(req, "user_id"))
    empty = dict(all_history=[], in_history=[], out_history=[])
    if user is None:
        return fail("Please log in to see your transactions", **empty)
    mine = [t for t in reversed(store.transactions) if t["user_id"] == user["user_id"]]
    if not mine:
        return fail("No transactions yet", **empty)
    return ok(all_history=[transaction_row(t) for t in mine],
              in_history=[transaction_row(t) for t in mine if t["transaction_type"] == "1"],
              out_history=[transaction_row(t) for t in mine if t["transaction_type"] == "2"])


def view_wallet_transaction(store, req, ctx):
    user_id, transaction_id = text(req, "user_id"), text(req, "transaction_id")
    for t in store.transactions:
        if t["transaction_id"] == transaction_id and t["user_id"] == user_id:
            row = transaction_row(t)
            row["tx_request_number"] = t["tx_request_number"]
            return ok(**row)
    return fail("Transaction not found")


# ----------------------------------------------------------------------------------------------
# study material and courses

def get_category(store, req, ctx):
    return ok(category=[{"category_id": c["category_id"], "category_name": c["category_name"],
                         "category_icon": ctx["file_url"](c["category_icon"])}
                        for c in store.categories])


def get_subcategory(store, req, ctx):
    category_id = text(req, "category_id")
    if not any(c["category_id"] == category_id for c in store.categories):
        return fail("Category not found", result=[])
    result = []
    for sub in store.sub_categories:
        if sub["category_id"] != category_id:
            continue
        data = [{"study_material_id": m["study_material_id"],
                 "study_material_title": m["study_material_title"],
                 "banner_image": ctx["file_url"](m["banner_image"])}
                for m in store.materials.values() if m["sub_category_id"] == sub["sub_category_id"]]
        result.append({"sub_cat_name": sub["sub_cat_name"],
                       "sub_category_id": sub["sub_category_id"], "sub_cat_data": data})
    return ok(result=result)


def get_detail_study_material(store, req, ctx):
    material = store.materials.get(text(req, "study_material_id"))
    if material is None:
        return fail("Study material not found", study_material_data=[])
    return ok(study_material_data=[{
        "study_material_id": material["study_material_id"],
        "study_material_title": material["study_material_title"],
        "insert_date": material["insert_date"],
        "description": material["description"],
        "attachment_file": "[" + ", ".join(material["attachments"]) + "]",
        "attachment_file_size": material["attachment_file_size"],
        "attachment_file_path": ctx["file_url"]("materials/"),
    }])


def get_course(store, req, ctx):
    rows = []
    for course in store.courses.values():
        subs = {s["sub_course_id"] for s in store.sub_courses.values()
                if s["course_id"] == course["course_id"]}
        rows.append({"course_id": course["course_id"], "course_name": course["course_name"],
                     "banner_image": ctx["file_url"](course["banner_image"]),
                     "total_exam": str(sum(1 for e in store.exams.values()
                                           if e["sub_course_id"] in subs))})
    return ok(course=rows)


def get_sub_course(store, req, ctx):
    course_id = text(req, "course_id")
    if course_id not in store.courses:
        return fail("Course not found", sub_course=[])
    rows = []
    for sub in store.sub_courses.values():
        if sub["course_id"] != course_id:
            continue
        rows.append({"sub_course_id": sub["sub_course_id"],
                     "sub_course_name": sub["sub_course_name"],
                     "banner_image": ctx["file_url"](sub["banner_image"]),
                     "total_test": str(sum(1 for e in store.exams.values()
                                           if e["sub_course_id"] == sub["sub_course_id"]))})
    return ok(sub_course=rows)


# ----------------------------------------------------------------------------------------------
# exams

def get_exams_list(store, req, ctx):
    user_id = text(req, "user_id")
    course_id, sub_course_id = text(req, "course_id"), text(req, "sub_course_id")
    premium = store.premium_status(user_id)
    if sub_course_id and sub_course_id not in store.sub_courses:
        return fail("Sub course not found", user_premium_status=premium, exam_list=[])
    rows = []
    for exam in store.exams.values():
        sub = store.sub_courses.get(exam["sub_course_id"], {})
        if sub_course_id and exam["sub_course_id"] != sub_course_id:
            continue
        if course_id and sub.get("course_id") != course_id:
            continue
        rows.append({
            "exam_id": exam["exam_id"], "exam_title": exam["exam_title"],
            "exam_start_date": exam["start"].strftime(DATE_FMT),
            "exam_ending_date": exam["end"].strftime(DATE_FMT),
            "exam_start_time": exam["start"].strftime(TIME_FMT),
            "exam_ending_time": exam["end"].strftime(TIME_FMT),
            "exam_fee": money(exam["fee"]),
            "exam_status": store.exam_status(exam, ctx["now"]),
            "exam_payment_status": store.payment_status(user_id, exam),
            "exam_taken_status": "1" if (user_id, exam["exam_id"]) in store.attempts else "0",
        })
    return ok(user_premium_status=premium, exam_list=rows)


def exam_detail_row(store, exam, ctx):
    course_name, sub_course_name = store.exam_names(exam)
    count = len(exam["questions"])
    return {
        "exam_id": exam["exam_id"], "course_name": course_name, "sub_course_name": sub_course_name,
        "exam_title": exam["exam_title"],
        "exam_start_date": exam["start"].strftime(DATE_FMT),
        "exam_start_time": exam["start"].strftime(TIME_FMT),
        "exam_ending_date": exam["end"].strftime(DATE_FMT),
        "exam_ending_time": exam["end"].strftime(TIME_FMT),
        "exam_status": store.exam_status(exam, ctx["now"]),
        "no_of_question": str(count),
        "marks per question": str(exam["marks_per_question"]),
        "total_exam_marks": str(count * exam["marks_per_question"]),
        "min_passing_marks": str(exam["min_passing_marks"]),
        "amount_to_play": money(exam["fee"]),
        "exam_info": exam["exam_info"], "exam_rules": exam["exam_rules"],
        "negative_marking": "1" if exam["negative_marks_per_question"] else "0",
        "negative_marks_per_ques": str(exam["negative_marks_per_question"]),
        "banner_image": ctx["file_url"](exam["banner_image"]),
        "insert_date": exam["insert_date"],
        "duration": str(exam["duration_minutes"] * 60000),
    }


def get_view_exams_details(store, req, ctx):
    user_id = text(req, "user_id")
    exam = store.exams.get(text(req, "exam_id"))
    premium = store.premium_status(user_id)
    if exam is None:
        return fail("Exam not found", user_premium_status=premium, exam_payment_status="0",
                    exam_taken_status="0", exam_details=[])
    return ok(user_premium_status=premium,
              exam_payment_status=store.payment_status(user_id, exam),
              exam_taken_status="1" if (user_id, exam["exam_id"]) in store.attempts else "0",
              exam_details=[exam_detail_row(store, exam, ctx)])


def question_fields(question, number, ctx):
    """The question keys shared by the exam (questions) and solutions (solutions) replies."""
    def image(key):
        return ctx["file_url"](question[key]) if question.get(key) else ""
    return {
        "question_id": question["question_id"], "question_no": str(number),
        "question_title": question["question_title"], "question_img": image("question_img"),
        "option_a": question["option_a"], "option_b": question["option_b"],
        "option_c": question["option_c"], "option_d": question["option_d"],
        "option_a_img": image("option_a_img"), "option_b_img": image("option_b_img"),
        "option_c_img": image("option_c_img"), "option_d_img": image("option_d_img"),
        "correct_answer": question["correct_answer"],
        "question_level": question.get("question_level", "easy"),
    }


def get_questions(store, req, ctx):
    exam = store.exams.get(text(req, "exam_id"))
    if exam is None:
        return {"status": "false", "msg": "Exam not found", "questions": []}
    if store.exam_status(exam, ctx["now"]) != "Live":
        return {"status": "false", "msg": "This exam is not open", "questions": []}
    count = len(exam["questions"])
    questions = []
    for number, question in enumerate(exam["questions"], 1):
        row = question_fields(question, number, ctx)
        row.update(user_ans="", seen="0", report="", fav="0")
        questions.append(row)
    return ok(time=str(exam["duration_minutes"] * 60000), no_of_question=str(count),
              marks_per_question=str(exam["marks_per_question"]),
              total_exam_marks=str(count * exam["marks_per_question"]),
              negative_marks_per_ques=str(exam["negative_marks_per_question"]),
              questions=questions)


def submit_user_answers(store, req, ctx):
    result = req.get("new_result")
    if isinstance(result, str):
        try:
            result = json.loads(result)
        except ValueError:
            result = None
    if not isinstance(result, dict):
        return fail("No answers were received")
    user = store.users.get(text(result, "user_id"))
    exam = store.exams.get(text(result, "exam_id"))
    if user is None:
        return fail("Please log in to submit the exam")
    if exam is None:
        return fail("This exam does not exist")
    if store.exam_status(exam, ctx["now"]) != "Live":
        return fail("This exam is not open")
    if store.payment_status(user["user_id"], exam) == "0" and user.get("premium", "0") == "0":
        return fail("Please pay the exam fee first")
    given = {}
    answers = result.get("answers")
    for answer in answers if isinstance(answers, list) else []:
        if isinstance(answer, dict):
            given[text(answer, "id")] = answer
    duration = exam["duration_minutes"] * 60000
    try:
        used = int(float(text(result, "overalltime")))
    except ValueError:
        used = duration
    used = min(max(used, 0), duration)
    correct = incorrect = unanswered = 0
    stored = {}
    for question in exam["questions"]:
        answer = given.get(question["question_id"], {})
        chosen = text(answer, "user_ans").upper()
        if chosen == "":
            unanswered += 1
        elif chosen == question["correct_answer"]:      # the server's own key
            correct += 1
        else:
            incorrect += 1
        stored[question["question_id"]] = {
            "user_answer": chosen,
            "seen": text(answer, "seen") or "0",
            "fav": text(answer, "fav") or "0",
            "report": text(answer, "report") or "0",     # the solutions screen reads "0" as none
        }
    score = correct * exam["marks_per_question"] - incorrect * exam["negative_marks_per_question"]
    store.attempts[(user["user_id"], exam["exam_id"])] = {
        "user_id": user["user_id"], "exam_id": exam["exam_id"], "answers": stored,
        "correct": correct, "incorrect": incorrect, "unanswered": unanswered, "score": score,
        "used_ms": used, "submitted": ctx["now"], "order": len(store.attempts),
    }
    return ok(msg="Your answers have been submitted")


def students_exam_result(store, req, ctx):
    user = store.users.get(text(req, "user_id"))
    exam = store.exams.get(text(req, "exam_id"))
    attempt = store.attempts.get((text(req, "user_id"), text(req, "exam_id")))
    reply = {
        "correct": "0", "incorrect": "0", "unanswered": "0",
        "student_name": (user or {}).get("name") or "Student",
        "state_name": store.state_name((user or {}).get("state", "")),
        "district_name": store.district_name((user or {}).get("district", "")),
        "course_name": "", "sub_course_name": "", "exam_title": "", "exam_date": "",
        "duration": "0", "overalltime": "0", "marks_per_ques": "0", "neg_marks": "0",
        "total_exam_marks": "0", "leaderboard": [],
    }
    if exam is None:
        return fail("Exam not found", **reply)
    duration = exam["duration_minutes"] * 60000
    total = len(exam["questions"]) * exam["marks_per_question"]
    course_name, sub_course_name = store.exam_names(exam)
    reply.update({
        "course_name": course_name, "sub_course_name": sub_course_name,
        "exam_title": exam["exam_title"], "exam_date": exam["start"].strftime(DATE_FMT),
        "duration": str(duration), "overalltime": str(duration),
        "marks_per_ques": str(exam["marks_per_question"]),
        "neg_marks": str(exam["negative_marks_per_question"]),
        "total_exam_marks": str(total), "unanswered": str(len(exam["questions"])),
    })
    attempts = [a for a in store.attempts.values() if a["exam_id"] == exam["exam_id"]]
    attempts.sort(key=lambda a: (-a["score"], a["used_ms"], a["order"]))
    reply["leaderboard"] = [{
        "user_id": a["user_id"],
        "user_name": store.users.get(a["user_id"], {}).get("name") or "Student",
        "percentage": percent(a["score"], total),
    } for a in attempts]
    if user is None or attempt is None:
        return fail("You have not taken this exam yet", **reply)
    reply.update({
        "correct": str(attempt["correct"]), "incorrect": str(attempt["incorrect"]),
        "unanswered": str(attempt["unanswered"]),
        # The exam screen sends the time used; the result screens read overalltime as time left.
        "overalltime": str(duration - attempt["used_ms"]),
        "score": str(attempt["score"]),
        "percentage": percent(attempt["score"], total),
        "rank": str(1 + [a["user_id"] for a in attempts].index(user["user_id"])),
    })
    return ok(**reply)


def view_taken_exam_solution(store, req, ctx):
    exam = store.exams.get(text(req, "exam_id"))
    attempt = store.attempts.get((text(req, "user_id"), text(req, "exam_id")))
    if exam is None:
        return {"status": "false", "msg": "Exam not found", "overalltime": "", "solutions": []}
    if attempt is None:
        return {"status": "false", "msg": "You have not taken this exam yet", "overalltime": "",
                "solutions": []}
    solutions = []
    for number, question in enumerate(exam["questions"], 1):
        row = question_fields(question, number, ctx)
        row.update(attempt["answers"].get(question["question_id"],
                                          {"user_answer": "", "seen": "0", "fav": "0", "report": "0"}))
        solutions.append(row)
    # Shown in the countdown box, which on the exam screen counts the time left.
    left = exam["duration_minutes"] * 60000 - attempt["used_ms"]
    return ok(overalltime=str(left), solutions=solutions)


# ----------------------------------------------------------------------------------------------
# videos, notices, gallery, stories, contact

def live_row(store, video, ctx):
    start = video["start"]
    waiting = (start - ctx["now"]).total_seconds() * 1000
    return {
        "live_video_id": video["live_video_id"], "video_title": video["video_title"],
        "live_video_link": video["live_video_link"],
        "video_live_date": start.strftime(DATE_FMT), "videos_live_time": start.strftime(TIME_FMT),
        "banner_image": ctx["file_url"](video["banner_image"]),
        "countdown": "" if waiting <= 0 else clock(waiting),      # "" means live now
    }


def recent_row(video, ctx):
    return {
        "video_id": video["video_id"], "video_title": video["video_title"],
        "video_link": video["video_link"], "banner_image": ctx["file_url"](video["banner_image"]),
        "insert_date": video["insert_date"], "video_upload_time": video["video_upload_time"],
    }


def recent_or_live_videos(store, req, ctx):
    video_id, live_video_id = text(req, "video_id"), text(req, "live_video_id")
    live = [live_row(store, v, ctx) for v in store.live_videos] if store.live_shown else []
    recent = [recent_row(v, ctx) for v in store.recent_videos]
    play = []
    if live_video_id:
        play = [row for row in live if row["live_video_id"] == live_video_id]
        if not play:
            return fail("Live class not found", live_video=live, recent_video=recent, play_result=[])
    elif video_id:
        play = [row for row in recent if row["video_id"] == video_id]
        if not play:
            return fail("Video not found", live_video=live, recent_video=recent, play_result=[])
    return ok(live_video=live, recent_video=recent, play_result=play)


def set_live_videos(store, req, ctx):
    """Not called by the app: lets a test arrange a day with no live classes ("show" "0")."""
    store.live_shown = text(req, "show") != "0"
    return ok(msg="Live classes shown" if store.live_shown else "Live classes hidden")


def notice_list(store, req, ctx):
    if not store.notices:
        return fail("No notices yet", result=[])
    return ok(result=[{"notification_id": n["notification_id"],
                       "notification_titile": n["notification_titile"],
                       "notification_date": n["notification_date"]} for n in store.notices])


def notice_details(store, req, ctx):
    notice_id = text(req, "notification_id")
    for n in store.notices:
        if n["notification_id"] == notice_id:
            return ok(result=[{"notification_titile": n["notification_titile"],
                               "notification_date": n["notification_date"],
                               "details": n["details"]}])
    return fail("Notice not found", result=[])


def gallery_images(store, req, ctx):
    if not store.gallery:
        return fail("No images yet", result=[], path=ctx["file_url"]("gallery/"))
    return ok(result=[{"gallery_images": ",".join(album)} for album in store.gallery],
              path=ctx["file_url"]("gallery/"))


def success_stories(store, req, ctx):
    if not store.stories:
        return fail("No success stories yet", succss_story=[])
    return ok(succss_story=[{"user_name": s["user_name"], "exam_detail": s["exam_detail"],
                             "profile_image": ctx["file_url"](s["profile_image"]),
                             "story": s["story"], "insert_date": s["insert_date"]}
                            for s in store.stories])


def submit_contact_us(store, req, ctx):
    enquiry = text(req, "enquiry")
    if not enquiry:
        return fail("Please write your enquiry")
    store.enquiries.append({key: text(req, key) for key in
                            ("user_id", "user_name", "mobile", "email", "enquiry")})
    store.enquiries[-1]["insert_date"] = ctx["now"].strftime(STAMP_FMT)
    return ok(msg="Thank you. We will contact you soon.")


def list_enquiries(store, req, ctx):
    """Not called by the app: lets a test read the enquiries kept so far."""
    return ok(enquiries=store.enquiries)


ROUTES = {
    # accounts
    "api-check-mobile": check_mobile,
    "api-otp-sent": otp_sent,
    "api-resend-otp": resend_otp,
    "sent-otps": sent_otps,
    "api-user-registration": user_registration,
    "api-user-login": user_login,
    "api-forgot-password": forgot_password,
    "api-change-password": change_password,
    "api-get-state": get_state,
    "api-get-district": get_district,
    # wallet
    "api-user-wallet-balance": wallet_balance,
    "api-update-user-wallet-balance": update_wallet_balance,
    "api-debit-exam-fees": debit_exam_fees,
    "api-wallet-transaction-history": wallet_transaction_history,
    "api-view-wallet-transaction-history": view_wallet_transaction,
    # study material and courses
    "api-get-category": get_category,
    "api-get-subcategory": get_subcategory,
    "api-get-detail-study-material": get_detail_study_material,
    "api-get-course": get_course,
    "api-get-sub-course": get_sub_course,
    # exams
    "api-get-exams-list": get_exams_list,
    "api-get-view-exams-details": get_view_exams_details,
    "api-get-questions": get_questions,
    "api-submit-user-answers": submit_user_answers,
    "api-students-exam-result": students_exam_result,
    "api-view-taken-exam-solution": view_taken_exam_solution,
    # videos and information
    "api-get-recent-or-live-videos-list": recent_or_live_videos,
    "stand-in-live-videos": set_live_videos,
    "api-get-notice-list": notice_list,
    "api-view-notice-details": notice_details,
    "api-get-gallery-images": gallery_images,
    "api-get-success-storys": success_stories,
    "api-submit-contact-us": submit_contact_us,
    "stand-in-enquiries": list_enquiries,
}


# ----------------------------------------------------------------------------------------------
# HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "CoachingStandIn/1.0"
    verbose = False

    def base_url(self):
        host = self.headers.get("Host")
        if not host:
            address, port = self.server.server_address[:2]
            host = "%s:%d" % (address, port)
        return "http://%s/" % host

    def send(self, code, content_type, body):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, code, reply):
        body = json.dumps(stringify(reply), ensure_ascii=False).encode("utf-8")
        self.send(code, "application/json; charset=utf-8", body)

    def read_body(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length > 0 else b""
        try:
            data = json.loads(raw.decode("utf-8")) if raw.strip() else {}
        except ValueError:
            data = {}
        return data if isinstance(data, dict) else {}

    def do_POST(self):
        path = urlsplit(self.path).path.strip("/")
        req = self.read_body()
        route = ROUTES.get(path)
        if route is None:
            self.send_json(404, fail("Unknown path: " + path))
            return
        base = self.base_url()
        ctx = {"now": datetime.datetime.now(),
               "file_url": lambda name: base + "files/" + name}
        try:
            with LOCK:
                reply = route(STATE, req, ctx)
        except Exception as error:      # a slip in the stand-in: say so rather than hang up
            self.send_json(500, fail("Stand-in error: %r" % error))
            raise
        self.send_json(200, reply)

    def do_GET(self):
        path = unquote(urlsplit(self.path).path)
        if path.startswith("/files/") and len(path) > len("/files/"):
            content_type, body = placeholder_file(path.rsplit("/", 1)[-1])
            self.send(200, content_type, body)
        elif path == "/about-us":
            self.send(200, "text/html; charset=utf-8", about_page(STATE.about).encode("utf-8"))
        else:
            self.send(404, "text/plain; charset=utf-8", b"Not found\n")

    def log_message(self, fmt, *args):
        if self.verbose:
            sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))


def about_page(about):
    title = html.escape(about["title"])
    body = "".join("<p>%s</p>" % html.escape(p) for p in about["paragraphs"])
    return "<!DOCTYPE html><html><head><title>%s</title></head><body><h1>%s</h1>%s</body></html>" % (title, title, body)


def stop(signum, frame):
    raise KeyboardInterrupt      # leaves serve_forever at once, like Ctrl-C


def main(argv):
    global STATE
    args = [a for a in argv[1:] if a != "-v"]
    Handler.verbose = "-v" in argv[1:]
    port = int(args[0]) if args else 0
    with open(SEED_PATH, encoding="utf-8") as f:
        STATE = Store(json.load(f), datetime.datetime.now())
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    signal.signal(signal.SIGTERM, stop)
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main(sys.argv)
